/*
 * Lists the user's brands from the server and links each one to its edit screen. A brand can also
 * be created from the publish button. The list is fetched again on every onResume, so returning
 * from the create or update screen shows fresh data. Each successful response replaces brandList
 * and installs a new BrandListAdapter. The same response also decides whether the list section and
 * the create section are shown. A connectivity receiver is registered in onCreate and unregistered
 * in onDestroy; on loss of connection it shows a retry snackbar that calls callBrandList again.
 */
package fm.breakout.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.BrandModule;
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

/**
 * onClick serves the back arrow and publish button; onNetworkConnectionChanged is the
 * ConnectivityReceiver's callback.
 */
public class BrandListActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {
    ImageView iv_back;
    RecyclerView rvBrands;
    AppCompatButton publishbtn;
    LinearLayout llCreate, ll_brand_list;
    LinearLayoutManager layoutManager;
    BrandListAdapter brandListAdapter;
    /**
     * Reassigned to the server's list on each successful fetch; the empty list set in onCreate is
     * only a starting value.
     */
    List<BrandModule.Data> brandList;
    CallApi apiService;
    LoadingDialog loadingDialog;
    CoordinatorLayout mainLayout;
    BroadcastReceiver mNetworkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        Objects.requireNonNull(getSupportActionBar()).hide();
        //init calling api service
        apiService = ApiClient.getClient().create(CallApi.class);
        //init loading dialog
        loadingDialog = new LoadingDialog(this);
        //init ConnectivityReceiver to get network connection info
        mNetworkReceiver = new ConnectivityReceiver(this);
        // Registered in onCreate and unregistered in onDestroy, so it spans the whole life of the
        // screen.
        registerNetworkBroadcastForNougat();
        brandList = new ArrayList<>();
        // No request is made here, because onResume, which always follows onCreate, performs the
        // first fetch.
        initUI();
    }

    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        publishbtn = findViewById(R.id.publishbtn);
        llCreate = findViewById(R.id.llCreate);
        ll_brand_list = findViewById(R.id.ll_brand_list);
        iv_back = findViewById(R.id.iv_back);
        rvBrands = findViewById(R.id.rvBrands);
        layoutManager = new LinearLayoutManager(this);
        rvBrands.setLayoutManager(layoutManager);
        rvBrands.setHasFixedSize(true);
        rvBrands.setItemAnimator(new DefaultItemAnimator());
        iv_back.setOnClickListener(this);
        publishbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // finish() closes this screen directly instead of going through onBackPressed.
                finish();
                break;
            case R.id.publishbtn:
                startActivity(new Intent(getApplicationContext(), CreateBrandActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        // Offline resumes make no request; the receiver's snackbar gives a retry action that calls
        // callBrandList.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            callBrandList();
        }
        super.onResume();
    }

    private class BrandListAdapter extends RecyclerView.Adapter<BrandListAdapter.BrandClass> {
        List<BrandModule.Data> arrayList;
        Activity context;

        public BrandListAdapter(Activity context, List<BrandModule.Data> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public BrandClass onCreateViewHolder(ViewGroup parent, int i) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_brand_list_item, parent, false);
            return new BrandClass(itemView);
        }

        @Override
        public void onBindViewHolder(BrandClass holder, int position) {
            BrandModule.Data data = arrayList.get(position);
            // Both text fields are reset to empty when the value is null, so a recycled row never
            // keeps a previous brand's text.
            if (data.getBrandName() != null)
                holder.tvBrandName.setText(data.getBrandName());
            else
                holder.tvBrandName.setText("");
            if (data.getTagline() != null)
                holder.tvBrandDesc.setText(data.getTagline());
            else
                holder.tvBrandDesc.setText("");

            // Passes the logo value and the row's circular image view to
            // Profile_size_corner.User_Profile_corner_size_10.
            Profile_size_corner.User_Profile_corner_size_10(context, data.getBrandlogo(), holder.iv_userbrandedimage_already);

            // The row passes six extras: brandId, brandName, tagline, logo, themeId and themeName.
            holder.lay_brand_set_already.setOnClickListener(v -> {
                Intent intent = new Intent(context, UpdateBrandActivity.class);
                intent.putExtra("brandId", data.getBrandId());
                intent.putExtra("brandName", data.getBrandName());
                intent.putExtra("tagline", data.getTagline());
                intent.putExtra("logo", data.getBrandlogo());
                intent.putExtra("themeId", data.getThemeId());
                intent.putExtra("themeName",data.getThemeName());

                // Started from the adapter's activity context, so no new-task flag is needed.
                context.startActivity(intent);

            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class BrandClass extends RecyclerView.ViewHolder {
            public TextView tvBrandName, tvBrandDesc;
            CircleImageView iv_userbrandedimage_already;
            LinearLayout lay_brand_set_already;

            public BrandClass(View view) {
                super(view);
                iv_userbrandedimage_already = view.findViewById(R.id.userbrandedimage_already);
                tvBrandDesc = view.findViewById(R.id.tvBrandDesc);
                tvBrandName = view.findViewById(R.id.tvBrandName);
                lay_brand_set_already = view.findViewById(R.id.lay_brand_set_already);
            }
        }
    }

    //brand api call
    private void callBrandList() {
        String access_token = Utils.getStringPref(BrandListActivity.this, Utils.access_token);
        Call<BrandModule> brandCall = apiService.getBrand(ApiClient.API_ENV, access_token);
        brandCall.enqueue(new Callback<BrandModule>() {
            @Override
            public void onResponse(Call<BrandModule> call, Response<BrandModule> response) {
                // A 500 gets a generic server alert instead of going through error-body parsing.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(BrandListActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        // Only status 1 updates the screen; any other status leaves the views as
                        // they were.
                        if (response.body().getStatus() == 1) {
                            // The list from the response replaces the field, and a new adapter is
                            // built around it.
                            brandList = response.body().getData();
                            if (brandList.size() > 0) {
                                ll_brand_list.setVisibility(View.VISIBLE);
                                brandListAdapter = new BrandListAdapter(BrandListActivity.this, brandList);
                                rvBrands.setAdapter(brandListAdapter);
                                brandListAdapter.notifyDataSetChanged();
                                // One brand shows the create section too; two or more hide it. For
                                // example, 1 brand shows both sections, 3 show only the list, and
                                // 0 shows only create.
                                if (brandList.size() == 1)
                                    llCreate.setVisibility(View.VISIBLE);
                                else
                                    llCreate.setVisibility(View.GONE);
                            } else {
                                ll_brand_list.setVisibility(View.GONE);
                                llCreate.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    try {
                        loadingDialog.cancelLoading();
                        // A missing or non-JSON error body throws inside this try and is only
                        // logged.
                        String jsonError = "" + response.errorBody().string();
                        JSONObject object = new JSONObject(jsonError);
                        // Logout happens only when both error_code is 400 and token_error matches
                        // this exact text.
                        if (object.getLong("error_code") == 400) {
                            if (object.getString("token_error").equals("Invalid Access token")) {
                                UserToken.logoutFromApp(BrandListActivity.this);
                                loadingDialog.cancelLoading();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BrandModule> call, Throwable t) {
                try {
                    // On a transport failure, the loading dialog is dismissed and the call is
                    // cancelled; the list stays as it was.
                    loadingDialog.cancelLoading();
                    call.cancel();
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
            // IllegalArgumentException is raised if the receiver was never registered; it is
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
        // Only loss of connection shows the prompt; reconnecting does not refetch on its own.
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on tap; if still offline, a new snackbar replaces
                // this one until a fetch can be made.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    callBrandList();
                } else
                    showSnack();
            }
        });
        snackbar.show();
    }
}
