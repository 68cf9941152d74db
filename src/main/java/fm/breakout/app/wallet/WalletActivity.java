/*
 * Shows the user's wallet: a header of earnings totals and a paged list of rooms with their in-app
 * and token amounts. onCreate finds the views, registers a connectivity receiver and requests page
 * 1. Scrolling near the end of the list requests later pages through callWalletAPI, whose callback
 * fills the header and appends rooms to allRoomList, the same list the inner adapter renders. The
 * scroll listener and the callback share isLoading, isLastPage and pagenumber to avoid duplicate
 * requests and to stop paging after a short page. When connectivity drops, an indefinite snackbar
 * appears whose retry action clears the list and starts again from page 1.
 */
package fm.breakout.app.wallet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import fm.breakout.app.wallet.pojo.AllRoom;
import fm.breakout.app.wallet.pojo.WalletResponse;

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

/**
 * Besides the screen itself, it handles the back-arrow click and the connectivity callbacks that
 * ConnectivityReceiver sends to it.
 */
public class WalletActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {
    ImageView iv_back;
    CoordinatorLayout mainLayout;
    ProgressBar progressbar;
    TextView tvTotalEarned,tvTotalPayotIn, tvTotalBreakout;
    TextView tvTotalAmt,tvCountRoom;
    RecyclerView rvWallet;
    CallApi apiService;
    String token;
    LoadingDialog loadingDialog;

    /**
     * The adapter is given this same list instance, so rows appear only by changing this list in
     * place and notifying the adapter; assigning a new list here would leave the adapter showing
     * the old one.
     */
    List<AllRoom> allRoomList = new ArrayList<>();
    WalletAdapter walletAdapter;

    LinearLayoutManager linearLayoutManager;
    /**
     * Becomes true once a page returns fewer than PAGE_SIZE rooms or none at all; while true, the
     * scroll listener requests nothing.
     */
    private boolean isLastPage;
    /**
     * One-based number of the page most recently requested; the failure paths step it back so the
     * same page is requested again.
     */
    int pagenumber = 1;
    /**
     * A page with fewer than 20 rooms marks the end, and no paging happens at all while fewer than
     * 20 rows are loaded.
     */
    int PAGE_SIZE = 20;
    /**
     * True only while a scroll-triggered page request is in flight.
     */
    private boolean isLoading;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    BroadcastReceiver mNetworkReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        Objects.requireNonNull(getSupportActionBar()).hide();

        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoadingDialog();
        token = Utils.getStringPref(this, Utils.access_token);
        // The activity is passed as the listener, so connectivity changes reach
        // onNetworkConnectionChanged.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        // initUI has to run first because makeClickListeners, setAdapter and the API callback all
        // dereference the views it finds.
        initUI();
        makeClickListeners();
        setAdapter();
        // The first page is requested only when online; otherwise the snackbar's retry action
        // makes the page-1 request later.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            callWalletAPI(pagenumber);
        }else {
            showSnack();
        }

    }

    private void initUI() {
        mainLayout = (CoordinatorLayout) findViewById(R.id.mainLayout);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tvTotalEarned = (TextView) findViewById(R.id.tvTotalEarned);
        tvTotalPayotIn = (TextView) findViewById(R.id.tvTotalPayotIn);
        tvTotalBreakout = (TextView) findViewById(R.id.tvTotalBreakout);
        tvTotalAmt = (TextView) findViewById(R.id.tvTotalAmt);
        tvCountRoom = (TextView) findViewById(R.id.tvCountRoom);
        rvWallet = (RecyclerView) findViewById(R.id.rvWallet);
    }
    private void setAdapter() {
        // Kept in a field because the scroll listener reads its child and item counts on every
        // scroll event.
        linearLayoutManager = new LinearLayoutManager(this);
        rvWallet.setLayoutManager(linearLayoutManager);
        rvWallet.setClipToPadding(true);
        walletAdapter = new WalletAdapter(this, allRoomList);
        rvWallet.setAdapter(walletAdapter);
        rvWallet.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While offline, scrolling never triggers a page request.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();

                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // load the next page once the end of the list is reached
                    if (!isLoading && !isLastPage) {
                        // Example: with 20 rows loaded, the first visible at position 12 and 8 on
                        // screen, 12 + 8 = 20 reaches the total, so page 2 is requested. The check
                        // firstVisibleItemPosition >= 0 rules out the -1 returned when no row is
                        // visible.
                        if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                                && firstVisibleItemPosition >= 0
                                && totalItemCount >= PAGE_SIZE) {
                            // Set before the request so further scroll events can't queue the same
                            // page twice. The response and failure handlers clear it again.
                            isLoading = true;
                            // The page number advances before the call, so the requested page is
                            // one past the last one loaded; a failed page steps it back.
                            pagenumber++;
                            // Page loads after the first show this small progress bar; only the
                            // first load uses the loading dialog.
                            progressbar.setVisibility(View.VISIBLE);
                            callWalletAPI(pagenumber);
                        }
                    }
                }
            }
        });
    }
    private void makeClickListeners() {
        iv_back.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener, and it simply closes the screen.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    /**
     * The request is asynchronous. The callbacks capture pageNumber, so a rollback uses the page
     * this request asked for. For example, if page 3 fails, pagenumber becomes 2 and the next
     * qualifying scroll asks for page 3 again. A failed page 1 leaves pagenumber at 1.
     */
    private void callWalletAPI(int pageNumber) {

        // The access token is read from preferences on every call and sent together with
        // ApiClient.API_ENV and the page number.
        Call<WalletResponse> responseCall = apiService.walletDataList(ApiClient.API_ENV, Utils.getStringPref(this,
                Utils.access_token), pageNumber);
        responseCall.enqueue(new Callback<WalletResponse>() {
            @Override
            public void onResponse(@NonNull Call<WalletResponse> call, @NonNull Response<WalletResponse> response) {
                // A 500 response is checked before isSuccessful and shows the server alert.
                // The loading flag is cleared, the progress bar is hidden and the page is asked
                // for again on the next scroll.
                if (response.code() == 500) {
                    isLoading = false;
                    // This guard keeps the page number from ever dropping below 1.
                    if (pageNumber > 1) {
                        pagenumber = pageNumber - 1;
                    }
                    loadingDialog.cancelLoading();
                    progressbar.setVisibility(View.GONE);
                    Utils.AlertMessage(WalletActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    isLoading = false;
                    loadingDialog.cancelLoading();
                    progressbar.setVisibility(View.GONE);
                    final WalletResponse walletResponse = response.body();
                    // Only status 1 updates the screen. Any other status shows a toast and leaves
                    // the list and isLastPage unchanged.
                    if (walletResponse.getStatus() == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each header value is the currency string with the amount
                                // appended directly, with no separator; for example "$" and 12.5
                                // give "$12.5".
                                tvTotalAmt.setText("" + walletResponse.getData().getTotalEarnings().getCurrency() + walletResponse.getData().getTotalEarnings().getTotalWalletAmount());
                                tvTotalEarned.setText("" + walletResponse.getData().getTotalEarnings().getCurrency() + walletResponse.getData().getTotalEarnings().getTotalAmountEarn());
                                tvTotalPayotIn.setText("" + walletResponse.getData().getTotalEarnings().getCurrency()  + walletResponse.getData().getTotalEarnings().getTotalPayout());
                                try {
                                    // The token total is shown with two decimals, so 3.456 becomes
                                    // "3.46"; String.format uses the default locale, so the
                                    // decimal separator can be a comma.
                                    Double amount = walletResponse.getData().getTotalEarnings().getTotalAmountEarnInBreakoutTokens().doubleValue();
                                    tvTotalBreakout.setText(String.format("%.2f", amount));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                // The count comes from the server's total events, not from the
                                // number of rows loaded so far.
                                tvCountRoom.setText("All room names("+ walletResponse.getData().getTotalEarnings().getTotalEvents()+")");
                                // Example: a page of 20 rooms is appended and leaves isLastPage
                                // false; a page of 7 is appended and sets it true; an empty page
                                // sets it true without touching the list. notifyDataSetChanged
                                // rebinds every row, not only the new ones.
                                if (walletResponse.getData().getAllRooms().size() > 0) {
                                    allRoomList.addAll(walletResponse.getData().getAllRooms());
                                    walletAdapter.notifyDataSetChanged();
                                    isLastPage = walletResponse.getData().getAllRooms().size() < PAGE_SIZE;
                                } else {
                                    isLastPage = true;
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // Any other unsuccessful code is read as a JSON error body. Only error_code
                    // 400 with token_error "Invalid Access token" logs the user out. A body that
                    // is not JSON, or lacks either key, ends in the catch and is only printed.
                    isLoading = false;
                    loadingDialog.cancelLoading();
                    progressbar.setVisibility(View.GONE);
                    try {
                        // The error body stream can be read only once, so it is turned into a
                        // string a single time before parsing.
                        String resposne = "" + response.errorBody().string();
                        JSONObject jObjError = new JSONObject(resposne);
                        if (jObjError.getLong("error_code") == 400 && jObjError.getString("token_error").equals("Invalid Access token")) {
                            if (getApplicationContext() != null) {
                                UserToken.logoutFromApp(WalletActivity.this);
                            }
                        }
                        isLoading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<WalletResponse> call, @NonNull Throwable t) {

                // Network or I/O failures end up here. They roll the page back like the 500 case
                // but show no message to the user.
                isLoading = false;
                if (pageNumber > 1) {
                    pagenumber = pageNumber - 1;
                }
                loadingDialog.cancelLoading();
                progressbar.setVisibility(View.GONE);

                call.cancel();
            }
        });
    }
    /**
     * Registers at runtime for the CONNECTIVITY_ACTION broadcast on the activity's context.
     */
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    protected void unregisterNetworkChanges() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it keeps onDestroy from crashing.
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

    private void showSnack() {

        // LENGTH_INDEFINITE keeps the bar up until its action is tapped or it is dismissed.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);

        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping retry while still offline simply shows a new snackbar. When back online,
                // the list and paging state are reset so that page 1 does not duplicate rows
                // already shown.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    allRoomList.clear();
                    walletAdapter.notifyDataSetChanged();
                    isLastPage = false;
                    pagenumber = 1;
                    callWalletAPI(pagenumber);
                } else {
                    showSnack();
                }
            }
        });
        snackbar.show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection triggers a reaction here; regaining it does nothing until the
        // user taps retry.
        if (!isConnected) {
            showSnack();
        }
    }

    /**
     * An inner, non-static class, so it can use the activity's getResources, getApplicationContext
     * and startActivity. Its list field refers to the activity's allRoomList.
     */
    public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.Walletclass> {

        Context context;
        List<AllRoom> allRoomList;

        // make the constructor to store data
        public WalletAdapter(Context context, List<AllRoom> allRoomList) {
            this.context = context;

            this.allRoomList = allRoomList;
        }

        @NonNull
        @Override
        public Walletclass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View walletclassView = inflater.inflate(R.layout.row_wallet_balance, parent, false);
            return new Walletclass(walletclassView);
        }

        @Override
        public void onBindViewHolder(Walletclass holder, @SuppressLint("RecyclerView") int position) {
            // this method binds the data to the ViewHolder object
            // It is invoked by the layout manager

            AllRoom room = allRoomList.get(position);
            holder.tvTotalAudance.setText(""+room.getTotalAttendees());
            holder.tvWRoomName.setText(room.getEventName());
            // The background is set on every bind, so recycled rows all look the same.
            holder.row_linear_id.setBackground(getResources().getDrawable(R.drawable.linear_bg_publish));
            // A zero in-app amount is shown as "0.0"; any other value is shown as the number's own
            // string, such as 12.5 becoming "12.5".
            if (room.getTotalInAppTrasaction().doubleValue() == 0.0) {
                holder.tvTotalPayotIn.setText("0.0");
            } else {
                holder.tvTotalPayotIn.setText(""+room.getTotalInAppTrasaction());
            }
                holder.llInApp.setVisibility(View.VISIBLE);
                // llTokens is made visible in both branches; a non-zero token amount is rounded to
                // two decimals, like the header.
                if (room.getTotalBreakoutTokens().doubleValue() == 0.0) {
                    holder.llTokens.setVisibility(View.VISIBLE);
                    holder.tvTotalBreakout.setText("0.0");
                } else {
                    Double amount = room.getTotalBreakoutTokens().doubleValue();
                    holder.tvTotalBreakout.setText(String.format("%.2f", amount));
                    holder.llTokens.setVisibility(View.VISIBLE);
                }
            try {
                if(room.getEventDate()!= null) {
                    // The date is read with the pattern yyyy-MM-dd and rewritten as dd-MMM yy,
                    // with the month name abbreviated in the default locale. New formatters are
                    // created on each bind because SimpleDateFormat is not thread-safe.
                    SimpleDateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat writeFormat = new SimpleDateFormat("dd-MMM yy");
                    Date date = readFormat.parse(room.getEventDate());
                    holder.tvWDate.setText(writeFormat.format(date));
                } else {
                    holder.tvWDate.setText("");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A tap opens the history screen only when online and when at least one of the two
            // amounts is non-zero. Rows where both are zero do nothing. The extras pass the room's
            // name, date, id and attendee count.
            holder.itemView.setOnClickListener(view -> {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (room.getTotalBreakoutTokens().doubleValue() != 0.0 || room.getTotalInAppTrasaction().doubleValue() != 0.0) {
                        Intent iNext = new Intent(context, WallerHistoryActivity.class);
                        iNext.putExtra("ename", room.getEventName());
                        iNext.putExtra("edate", room.getEventDate());
                        iNext.putExtra("eventID", room.getEventId());
                        iNext.putExtra("audance", room.getTotalAttendees());
                        startActivity(iNext);
                    }
                }
            });
        }

        /**
         * Reads the shared list each time, so rows appended by the API callback are counted after
         * notifyDataSetChanged.
         */
        public int getItemCount() {
            // this method returns the size of recyclerview
            return allRoomList.size();
        }

        // Creating Walletclass class which
        // extends the RecyclerView.VeiwHolder
        public class Walletclass extends RecyclerView.ViewHolder {
            // Creating variables for our views.
            public TextView tvWDate, tvWRoomName,tvTotalAudance, tvTotalPayotIn,tvTotalBreakout ;
            public LinearLayout llInApp,llTokens;
            LinearLayout row_linear_id;

            /**
             * Each row view is looked up once per holder and reused whenever the holder is
             * rebound.
             */
            public Walletclass(@NonNull View itemView) {
                super(itemView);
                // initializing our variables
                tvWDate = itemView.findViewById(R.id.tvWDate);
                tvWRoomName = itemView.findViewById(R.id.tvWRoomName);
                tvTotalAudance = itemView.findViewById(R.id.tvTotalAudance);
                tvTotalPayotIn = itemView.findViewById(R.id.tvTotalPayotIn);
                tvTotalBreakout = itemView.findViewById(R.id.tvTotalBreakout);
                llInApp = itemView.findViewById(R.id.llInApp);
                llTokens = itemView.findViewById(R.id.llTokens);
                row_linear_id=itemView.findViewById(R.id.row_linear_id);
            }
        }
    }
}
