/*
 * Lists the file names in the app's "coverimages" asset folder and hands them to CoverImageAdapter
 * for a vertical list. Nothing is loaded from the network. The activity only watches connectivity,
 * through a receiver registered in onCreate and removed in onDestroy, and shows a retry snackbar
 * when the connection drops.
 */
package fm.breakout.app;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.adapters.CoverImageAdapter;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.CoverImageData;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PredefineCoverActivity extends AppCompatActivity implements ConnectivityReceiverListener {
    CoverImageAdapter coverImageAdapter;
    BroadcastReceiver mNetworkReceiver;
    CoordinatorLayout mainLayout;
    ImageView iv_back;
    RecyclerView rv_cover_image;
    List<CoverImageData> coverImageDataList;
    /**
     * Asset file names relative to "coverimages"; the field stays null if listing the folder
     * fails.
     */
    String[] images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predefine_cover_image);
        Objects.requireNonNull(getSupportActionBar()).hide();
        mNetworkReceiver = new ConnectivityReceiver(this);
        // Paired with unregisterNetworkChanges in onDestroy.
        registerNetworkBroadcastForNougat();
        mainLayout = findViewById(R.id.mainLayout);
        iv_back = findViewById(R.id.iv_back);
        rv_cover_image = findViewById(R.id.rv_cover_image);
        rv_cover_image.setLayoutManager(new LinearLayoutManager(this));
        rv_cover_image.setHasFixedSize(true);
        try {
            // AssetManager.list returns the entries directly under the folder; if it throws, the
            // exception is only logged and images stays null when it reaches the adapter.
            images = getAssets().list("coverimages");
        } catch (Exception e) {
            e.printStackTrace();
        }
        coverImageDataList = new ArrayList<>();
        coverImageAdapter = new CoverImageAdapter(this, images);
        rv_cover_image.setAdapter(coverImageAdapter);
        // Uses the normal back handling, so the back icon behaves like the system back key.
        iv_back.setOnClickListener(view -> onBackPressed());
    }

    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // Catching IllegalArgumentException covers a receiver that was never registered.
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
        // Only a lost connection shows the snackbar; regaining it does nothing here.
        if (!isConnected) {
            showSnack();
        }
    }


    private void showSnack() {
        // An indefinite snackbar stays on screen until its try-again action runs.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), view -> {
            // The retry dismisses the bar only when online; otherwise it shows a fresh snackbar.
            if (Utils.isInternetAvailable(getApplicationContext())) {
                snackbar.dismiss();
            } else {
                showSnack();
            }
        });
        snackbar.show();
    }
}
