/*
 * Shows the wallet history of one event, whose id, date and name come from the launching intent's
 * "eventID", "edate" and "ename" extras. onCreate builds the views and the list, then fetches page
 * 1 through callHistory. Scrolling to the end of the list asks for the next page, and each
 * successful response appends its rows to userDatumList, which the inner adapter holds by
 * reference, and rewrites the totals. isLoading, isLastPage and pagenumber are shared by the
 * scroll listener, the response callbacks and the retry snackbar, so a page is not asked for twice
 * and paging stops after a short page. A connectivity receiver registered in onCreate and
 * unregistered in onDestroy shows a no-internet snackbar whose retry action reloads from page 1.
 */
package fm.breakout.app.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.wallet.pojo.UserDatum;
import fm.breakout.app.wallet.pojo.WalletHistoryResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallerHistoryActivity extends AppCompatActivity implements ConnectivityReceiverListener {

    ImageView iv_back;
    TextView tvWDate, tvWRoomName, tvTotalAudance, tvTotalPayotIn, tvTotalBreakout;
    LinearLayout llInApp, llTokens;
    RecyclerView rvWallet;

    //network check
    private BroadcastReceiver mNetworkReceiver;
    CoordinatorLayout mainLayout;
    WalletHistoryAdapter walletHistoryAdapter;
    /**
     * The same list instance is passed to WalletHistoryAdapter, so rows appear only by changing
     * this list and then calling notifyDataSetChanged; the retry action clears it.
     */
    List<UserDatum> userDatumList = new ArrayList<>();

    //API integration
    CallApi apiService;
    LoadingDialog loadingDialog;
    String token;
    ProgressBar progressbar;

    //Pagination
    LinearLayoutManager linearLayoutManager;

    //Pagination
    private boolean isLoading;
    /**
     * Set when a page returns fewer than PAGE_SIZE rows or none, and reset only by the retry
     * action; while true the scroll listener asks for nothing.
     */
    private boolean isLastPage;
    /**
     * One-based number of the last page asked for; callHistory's callbacks step it back when that
     * page fails.
     */
    int pagenumber = 1;
    /**
     * Row count taken as a full page: a page of 20 rows means more may follow, 19 means it was the
     * last.
     */
    int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waller_history);
        // requireNonNull throws if the activity's theme gives no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();

        //API integration call
        apiService = ApiClient.getClient().create(CallApi.class);

        loadingDialog = new LoadingDialog(this);
        // Shown before the first request and cancelled by that request's response or failure, or
        // below when no request is sent.
        loadingDialog.showLoadingDialog();

        // Read once here and sent with every page request.
        token = Utils.getStringPref(this, Utils.access_token);
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        // initUI must run before setAdapter, which uses rvWallet, and before callHistory, whose
        // callbacks use progressbar and the total views.
        initUI();
        setAdapter();
        // Page 1 is fetched only with a connection and an event id; in every other branch the
        // dialog is cancelled here so it does not stay up.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            if (getIntent().getStringExtra("eventID") != null) {
                callHistory(getIntent().getStringExtra("eventID"), pagenumber);
            } else {
                loadingDialog.cancelLoading();
            }
        } else {
            loadingDialog.cancelLoading();
            showSnack();
        }
    }

    private void setAdapter() {
        linearLayoutManager = new LinearLayoutManager(this);
        rvWallet.setClipToPadding(true);
        rvWallet.setLayoutManager(linearLayoutManager);
        walletHistoryAdapter = new WalletHistoryAdapter(this, userDatumList);
        rvWallet.setAdapter(walletHistoryAdapter);
        rvWallet.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // End-of-list check, for example 20 rows, 8 visible, first visible at 12: 8 +
                    // 12 = 20 >= 20, so page 2 is asked for. pastVisibleItem >= 0 skips the -1
                    // that the layout manager returns when nothing is shown.
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    if (!isLoading && !isLastPage) {
                        if ((visibleItemCount + pastVisibleItem) >= totalItemCount && pastVisibleItem >= 0) {
                            // A first page shorter than PAGE_SIZE never starts paging, because the
                            // list can then never hold 20 rows.
                            if (totalItemCount >= PAGE_SIZE) {
                                // Set before the request so that further scroll events cannot ask
                                // for the same page again. It is cleared again when a response
                                // or a failure arrives; a failed page steps the number back.
                                isLoading = true;
                                pagenumber += 1;
                                progressbar.setVisibility(View.VISIBLE);
                                if (getIntent().getStringExtra("eventID") != null) {
                                    callHistory(getIntent().getStringExtra("eventID"), pagenumber);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Event id not found", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        progressbar = findViewById(R.id.progressbar);
        iv_back = findViewById(R.id.iv_back);
        tvWDate = findViewById(R.id.tvWDate);
        tvWRoomName = findViewById(R.id.tvWRoomName);
        tvTotalAudance = findViewById(R.id.tvTotalAudance);
        tvTotalPayotIn = findViewById(R.id.tvTotalPayotIn);
        tvTotalBreakout = findViewById(R.id.tvTotalBreakout);
        llInApp = findViewById(R.id.llInApp);
        llTokens = findViewById(R.id.llTokens);
        rvWallet = findViewById(R.id.rvWallet);

        try {
            // Turns the year-month-day extra into day, short month and two-digit year; both
            // patterns use the device's default locale. On a parse failure tvWDate keeps its
            // layout text.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM yy");
            Date date = inputFormat.parse(getIntent().getStringExtra("edate"));
            tvWDate.setText(outputFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A missing name shows as empty text.
        if (getIntent().getStringExtra("ename") != null) {
            tvWRoomName.setText(getIntent().getStringExtra("ename"));
        } else {
            tvWRoomName.setText("");
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The pageNumber parameter is captured by the callbacks and stays fixed for this request,
     * unlike the field pagenumber, which later scrolls or a retry may change.
     */
    private void callHistory(String eventId, int pageNumber) {
        Call<WalletHistoryResponse> walletHistoryResponseCall = apiService.walletHistoryList(ApiClient.API_ENV, token, pageNumber, eventId);

        walletHistoryResponseCall.enqueue(new Callback<WalletHistoryResponse>() {
            @Override
            public void onResponse(Call<WalletHistoryResponse> call, Response<WalletHistoryResponse> response) {
                // A 500 response is checked before isSuccessful. isLoading is cleared, the progress
                // bar is hidden and the page is asked for again on the next scroll.
                if (response.code() == 500) {
                    isLoading = false;
                    // Page 1 is never stepped back, so pagenumber stays at least 1; for page 3 it
                    // returns to 2, and the next scroll increments it and asks for 3 again.
                    if (pageNumber > 1) {
                        pagenumber = pageNumber - 1;
                    }
                    loadingDialog.cancelLoading();
                    progressbar.setVisibility(View.GONE);
                    Utils.AlertMessage(WallerHistoryActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    isLoading = false;
                    loadingDialog.cancelLoading();
                    progressbar.setVisibility(View.GONE);
                    WalletHistoryResponse walletHistoryResponse = response.body();
                    // The totals are replaced by each page's values rather than summed, while the
                    // rows are appended.
                    if (walletHistoryResponse.getStatus() == 1) {
                        tvTotalPayotIn.setText("" + walletHistoryResponse.getData().getTotalEarnings().getInAppTransactions());
                        // The token total is widened to double and shown with two decimals,
                        // formatted in the default locale.
                        Double b = (double) walletHistoryResponse.getData().getTotalEarnings().getBreakoutToken();
                        tvTotalBreakout.setText(String.format("%.2f", b));
                        tvTotalAudance.setText("" + walletHistoryResponse.getData().getTotalEarnings().getTotalAttendees());
                        if (walletHistoryResponse.getData().getUserData().size() > 0) {
                            userDatumList.addAll(walletHistoryResponse.getData().getUserData());
                            walletHistoryAdapter.notifyDataSetChanged();
                            // For example 20 rows leave paging open, while 7 rows mark the last
                            // page.
                            isLastPage = walletHistoryResponse.getData().getUserData().size() < PAGE_SIZE;
                        } else {
                            isLastPage = true;
                        }
                    } else {
                        // A status other than 1 only shows a toast; isLoading and the progress bar
                        // were already reset above, so the next scroll can ask again.
                        Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    isLoading = false;
                    loadingDialog.cancelLoading();
                    progressbar.setVisibility(View.GONE);
                    try {
                        // The error body is read once into a string and then parsed as JSON.
                        String errorStr = "" + response.errorBody().string();
                        JSONObject obj = new JSONObject(errorStr);
                        // The user is logged out only when error_code is 400 and token_error has
                        // this exact text. A body that is not JSON, or lacks these keys, ends in
                        // the catch block; isLoading was already cleared above.
                        if (obj.getLong("error_code") == 400) {
                            if (obj.getString("token_error").equals("Invalid Access token")) {
                                if (getApplicationContext() != null) {
                                    UserToken.logoutFromApp(WallerHistoryActivity.this);
                                }
                            }
                        }
                        isLoading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletHistoryResponse> call, Throwable t) {
                // Reached on network or conversion errors; it undoes the page number like the 500
                // branch does, but shows no alert.
                isLoading = false;
                if (pageNumber > 1) {
                    pagenumber = pageNumber - 1;
                }
                call.cancel();
                progressbar.setVisibility(View.GONE);
                loadingDialog.cancelLoading();
            }
        });
    }

    private void registerNetworkBroadcastForNougat() {
        // CONNECTIVITY_ACTION is registered at runtime with a receiver built with this activity as
        // its ConnectivityReceiverListener.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; it is caught so onDestroy still reaches super.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is released before super.onDestroy so it does not outlive the activity.
        unregisterNetworkChanges();
        super.onDestroy();
    }

    private void showSnack() {
        // LENGTH_INDEFINITE keeps the snackbar until its action or a dismiss, so the user must
        // press retry to reload.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    if (getIntent().getStringExtra("eventID") != null) {
                        // Clearing the rows, isLastPage and the page number before asking for page
                        // 1 keeps the reloaded rows from being appended after old ones.
                        userDatumList.clear();
                        walletHistoryAdapter.notifyDataSetChanged();
                        isLastPage = false;
                        pagenumber = 1;
                        callHistory(getIntent().getStringExtra("eventID"), pagenumber);
                    }
                } else {
                    // Still offline, so a fresh snackbar is shown in place of the one just used.
                    showSnack();
                }
            }
        });
        snackbar.show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection acts here; a restored one reloads nothing until retry is pressed.
        if (!isConnected) {
            showSnack();
        }
    }

    /**
     * Inner, non-static adapter that reads the activity's userDatumList through its own reference,
     * so it sees every append and clear.
     */
    public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.WalletHistoryClass> {
        Context context;
        List<UserDatum> userDatumList;

        public WalletHistoryAdapter(Context context, List<UserDatum> userDatumList) {
            this.context = context;
            this.userDatumList = userDatumList;
        }

        @Override
        public WalletHistoryClass onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.row_wallet_history, parent, false);
            return new WalletHistoryClass(view);
        }

        @Override
        public void onBindViewHolder(WalletHistoryClass holder, int position) {
            UserDatum userDatum = userDatumList.get(position);
            // Names longer than six characters are cut to four plus an ellipsis, so "Alexander"
            // (9) shows "Alex...", while "Andrew" (6) is shown whole.
            if (userDatum.getFirstName().length() > 6) {
                holder.tvPName.setText(userDatum.getFirstName().substring(0, 4) + "...");
            } else {
                holder.tvPName.setText(userDatum.getFirstName());
            }

            // The amount is taken as a Number and shown with two decimals, for example 5 as
            // "5.00".
            Double a = userDatum.getAmount().doubleValue();
            holder.tvPrice.setText(String.format("%.2f", a));
            // Only the exact type "inApp" gets the dollar icon; every other type gets the token
            // icon.
            if ((userDatum.getType()).equals("inApp")) {
                holder.ivPurchase.setImageResource(R.drawable.ic_inapp_dollor);
            } else {
                holder.ivPurchase.setImageResource(R.drawable.bitcoin_icon);
            }
            // The icon is resized on each bind because recycled holders may be bound with any row.
            applySize(holder.ivPurchase, 18);
        }

        @Override
        public int getItemCount() {
            return userDatumList.size();
        }

        private void applySize(final ImageView view, final int size) {
            // The resize is posted to the current thread's looper, so it runs after this bind
            // returns; 18 dp at a density of 2.0 becomes 36 pixels for both width and height.
            new Handler().post(() -> {
                final int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
                view.getLayoutParams().height = pixels;
                view.getLayoutParams().width = pixels;
                view.requestLayout();
            });
        }

        /**
         * Caches the three views of one row_wallet_history item so binding does not look them up
         * again.
         */
        public class WalletHistoryClass extends RecyclerView.ViewHolder {
            public TextView tvPName, tvPrice;
            public ImageView ivPurchase;

            public WalletHistoryClass(View itemView) {
                super(itemView);
                tvPName = itemView.findViewById(R.id.tvPName);
                tvPrice = itemView.findViewById(R.id.tvPrice);
                ivPurchase = itemView.findViewById(R.id.ivPurchase);
            }
        }
    }

}
