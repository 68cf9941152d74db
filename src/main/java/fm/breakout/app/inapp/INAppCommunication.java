/*
 * Wraps a Google Play BillingClient to fetch in-app product details. The constructor builds the
 * client and starts a connection; when setup succeeds the SKU list given at construction is
 * queried from the UI thread, and any OK, non-null result is handed to HelpInterface. A lost
 * connection starts a new connection attempt, and endConnection releases the client. The context
 * must be an Activity, because the setup callback casts it.
 */
package fm.breakout.app.inapp;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class INAppCommunication {
    BillingClient billingClient;
    private final List<String> skuList;
    private final Context context;
    private final HelpInterface helpInterface;

    public INAppCommunication(Context context, HelpInterface helpInterface, List<String> skuList) {
        this.context = context;
        this.helpInterface = helpInterface;
        // Purchase updates go to a listener that does nothing with them.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(getPurchaseUpdatedListener()).build();
        this.skuList = skuList;
        // A freshly built client is not ready until startConnection completes, so construction
        // starts a connection.
        if (!billingClient.isReady()) {
            connectToGooglePlayBilling();
        }
    }

    private void connectToGooglePlayBilling() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {

                            getSkuProductsDetails(skuList);
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects at once on each disconnect, with no delay between attempts.
                connectToGooglePlayBilling();
            }
        });
    }

    private PurchasesUpdatedListener getPurchaseUpdatedListener() {
        return new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            }
        };
    }

    /**
     * Only a ready client is ended and cleared; afterwards billingClient is null, so
     * getSkuProductsDetails must not be called again.
     */
    public void endConnection() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Can query any list, not only the constructor's; nothing is reported when the response code
     * is not OK or the list is null.
     */
    public void getSkuProductsDetails(List<String> skuList) {
        ArrayList<SkuDetails> itemList = new ArrayList<>();
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null) {
                        for (Object object : skuDetailsList) {
                            itemList.add((SkuDetails) object);
                        }
                        // An empty result list still reaches the listener as an empty ArrayList.
                        if (helpInterface != null)
                            helpInterface.onSKUListResponse(itemList);

                    }
                }
            }
        });


    }

    /**
     * Receives the SkuDetails collected from one successful query.
     */
    public interface HelpInterface {
        void onSKUListResponse(ArrayList<SkuDetails> skuDetailsArrayList);
    }
}
