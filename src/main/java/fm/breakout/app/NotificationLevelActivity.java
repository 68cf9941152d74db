/*
 * Shows five fixed notification choices as radio rows and sends the chosen level to the server
 * when the update text is tapped. A radio tap sets two pieces of state at once: `levels`, the code
 * sent to the API, and `prefData`, the row index saved under the preference key "prefData". On
 * every bind the adapter reads that preference back, so the saved row stays checked when the
 * screen is reopened. A connectivity receiver is registered in onCreate and removed in onDestroy,
 * and a lost connection shows a retry snackbar.
 */
package fm.breakout.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Utils;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationLevelActivity extends AppCompatActivity implements ConnectivityReceiverListener {
    BroadcastReceiver mNetworkReceiver;
    CoordinatorLayout mainLayout;
    ImageView iv_back;
    RecyclerView rv_notification_level_list;
    LinearLayoutManager manager;
    LoadingDialog loadingDialog;
    /**
     * Row index of the last tapped radio as a string, "0" to "4"; it stays null until a row is
     * tapped in this activity.
     */
    String prefData;
    NotificationListAdapter NotiListAdapter;
    TextView tvUpdate;
    /**
     * Level code sent to the API, set only by a radio tap; the update text stays hidden until
     * then, so a tap on it always has a chosen level.
     */
    int levels;
    /**
     * itemsName and itemDesc are parallel arrays: row i shows entry i of both, and the row count
     * comes from itemsName, so itemDesc needs at least as many entries.
     */
    String[] itemsName = {"Most Important (Co-Host)", "My interests and Follow", "People I follow", "My Interests (Trending and Relevant)", "My Interests"};
    String[] itemDesc = {"Where you are Co-host and you have not joined \n yet(Lowest frequency)", "Show notification for rooms which matches\nInterest & Following(Lower Frequency)", "Show notification for rooms created by\n people whom i follow(Medium Frequency)", "Show notification for rooms which matches\ninterest(High Frequency)", "Show notification for room which matches\ninterest(High Frequency)"};
    CallApi apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_level);
        // requireNonNull throws if the activity's theme gives no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        loadingDialog = new LoadingDialog(this);
        apiService = ApiClient.getClient().create(CallApi.class);
        // The receiver calls back onNetworkConnectionChanged on this activity; it is unregistered
        // in onDestroy.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        initUI();
        // Kept hidden until a radio tap has set levels and prefData.
        tvUpdate.setVisibility(View.GONE);

    }

    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        tvUpdate = findViewById(R.id.tvUpdate);
        iv_back = findViewById(R.id.iv_back);
        rv_notification_level_list = findViewById(R.id.rv_notification_level_list);
        rv_notification_level_list.setItemAnimator(new DefaultItemAnimator());
        rv_notification_level_list.setHasFixedSize(true);
        manager = new LinearLayoutManager(this);
        rv_notification_level_list.setLayoutManager(manager);
        // The adapter reads the saved "prefData" index through this context to check the stored
        // row.
        NotiListAdapter = new NotificationListAdapter(NotificationLevelActivity.this, itemsName, itemDesc);
        rv_notification_level_list.setAdapter(NotiListAdapter);

        iv_back.setOnClickListener(view -> finish());
        tvUpdate.setOnClickListener(view -> {
            if (Utils.isInternetAvailable(getApplicationContext())) {
                // Stores the selected row index again before the request is sent.
                Utils.setStringPref(getApplicationContext(), "prefData", prefData);
                // Sends the server level code, not the row index; for example, the last row sends
                // 4 and the row before it sends 5.
                LevelList(levels);
            } else {
                showSnack();
            }
        });
    }

    /**
     * Sends the level with the stored access token. The loading dialog shows until a response
     * or a failure closes it.
     */
    public void LevelList(int level) {
        // Shown before the call is queued; every branch of onResponse and onFailure closes it.
        loadingDialog.showLoadingDialog();
        String accessToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        apiService.updateNotificationLevel(ApiClient.API_ENV, accessToken, level).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                // A 500 is tested first and gets the same server alert as other unsuccessful
                // codes.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();

                    Utils.AlertMessage(NotificationLevelActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();

                    AppContent content = response.body();
                    // The toast appears only for a non-null body with status 1; any other
                    // successful body just closes the dialog.
                    if (content != null && content.getStatus() == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Notification Level Updated.", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                } else {
                    loadingDialog.cancelLoading();

                    Utils.AlertMessage(NotificationLevelActivity.this, getResources().getString(R.string.server_response));
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                try {
                    loadingDialog.cancelLoading();
                    // Failures are only logged; the user sees no message.
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Binds each row's title, description and radio button, and maps a tapped row to a level code
     * and a saved index.
     */
    private class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotiListHolder> {
        Context context;
        /**
         * -1 matches no position, so before any tap only the saved preference can check a row.
         */
        int selectedPosition = -1;
        String[] itemsName, itemDesc;

        public NotificationListAdapter(Context context, String[] itemsName, String[] itemDesc) {

            this.context = context;
            this.itemsName = itemsName;
            this.itemDesc = itemDesc;

        }

        @Override
        public NotiListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row_level, parent, false);
            return new NotiListHolder(view);
        }

        @Override
        public void onBindViewHolder(NotiListHolder holder, int position) {
            holder.usernameTextid.setText(itemsName[position]);
            holder.useridtext.setText(itemDesc[position]);
            // Sets the check both ways, so after notifyDataSetChanged the previously checked row
            // is cleared.
            holder.radioselectId.setChecked(position == selectedPosition);
            // The tag carries the position to the click listener below.
            holder.radioselectId.setTag(position);

            try {
                // Re-checks the row whose index was saved; a stored value that isn't a number
                // throws here and is only logged.
                int i = Integer.parseInt(Utils.getStringPref(context, "prefData"));
                if (i == position) {
                    holder.radioselectId.setChecked(true);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


            holder.radioselectId.setOnClickListener(view -> {
                selectedPosition = (Integer) view.getTag();
                // Rows 0, 1 and 2 send levels 1, 2 and 3, row 3 sends 5 and row 4 sends 4, while
                // prefData always holds the row index itself.
                if (selectedPosition == 0) {//Most Important (Co-Host)
                    levels = 1;
                    prefData = "0";
                    Utils.setStringPref(getApplicationContext(), "prefData", prefData);
                } else if (selectedPosition == 1) {//My interests and Follow
                    levels = 2;
                    prefData = "1";
                    Utils.setStringPref(getApplicationContext(), "prefData", prefData);
                } else if (selectedPosition == 2) {//People I follow
                    levels = 3;
                    prefData = "2";
                    Utils.setStringPref(getApplicationContext(), "prefData", prefData);
                } else if (selectedPosition == 3) {//My Interests (Trending and Relevant)
                    levels = 5;
                    prefData = "3";
                    Utils.setStringPref(getApplicationContext(), "prefData", prefData);
                } else if (selectedPosition == 4) {//My Interests
                    levels = 4;
                    prefData = "4";
                    Utils.setStringPref(getApplicationContext(), "prefData", prefData);
                }

                tvUpdate.setVisibility(View.VISIBLE);
                // Rebinds every row so that only the newly tapped radio stays checked.
                notifyDataSetChanged();
            });

        }


        @Override
        public int getItemCount() {
            return itemsName.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so every row gets its own holder and no holder
            // is reused for another row.
            return position;
        }

        public class NotiListHolder extends RecyclerView.ViewHolder {
            RadioButton radioselectId;
            TextView usernameTextid, useridtext;
            ImageView verifiedAcc_ImageView;

            public NotiListHolder(View itemView) {
                super(itemView);
                radioselectId = itemView.findViewById(R.id.radioselectId);
                // This field is found by the tv_username id but shows the description text.
                useridtext = itemView.findViewById(R.id.tv_username);
                usernameTextid = itemView.findViewById(R.id.usernameTextid);
                verifiedAcc_ImageView = itemView.findViewById(R.id.verifiedAcc_ImageView);
            }
        }
    }

    private void registerNetworkBroadcastForNougat() {
        // The CONNECTIVITY_ACTION broadcast drives ConnectivityReceiver, which reports to
        // onNetworkConnectionChanged.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // Catching IllegalArgumentException covers a receiver that is not registered.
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
        // Only a lost connection reacts here; reconnecting shows nothing.
        if (!isConnected) {
            showSnack();
        }
    }


    private void showSnack() {
        // LENGTH_INDEFINITE keeps the bar visible until its action is tapped.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), view -> {
            // If the device is still offline, the retry action builds and shows a new snackbar.
            if (Utils.isInternetAvailable(getApplicationContext())) {
                snackbar.dismiss();
            } else {
                showSnack();
            }
        });
        snackbar.show();
    }
}
