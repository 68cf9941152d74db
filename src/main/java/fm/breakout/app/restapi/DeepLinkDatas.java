/*
 * Turns an event id into an Event and sends the user to the right place: into a live room, through
 * a payment step, or to a description sheet. breakoutEvent shows the loader and calls breakoutEve,
 * which fetches the event from the REST API and then reads the event's Firebase node to choose the
 * branch. Room type "0" goes through the permission check to joinRoom, and types "1" to "5" go
 * through checkPayment. When the server reports an unfinished in-app payment, the event is kept in
 * the eID and eventData fields and Play Billing is connected. The product is then queried and
 * bought, and the purchase is consumed. inappPayment reports it to the server and, on success,
 * joins the room.
 */
package fm.breakout.app.restapi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import fm.breakout.app.R;
import fm.breakout.app.dialogs.EventDiscDialog;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.StartRoomDialog;
import fm.breakout.app.dialogs.StripeTokenDialog;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.CreateEvent;
import fm.breakout.app.models.Event;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Activity passed in must also be a FragmentActivity, because the dialog paths cast it to
 * reach the support fragment manager. Each instance owns one BillingClient, and the fields below
 * carry state between the asynchronous callbacks.
 */
public class DeepLinkDatas {
    /**
     * Set in checkPayment just before billing starts and read by the purchase listener, which
     * receives purchases but no event; both stay null until a Play Billing purchase has been
     * started.
     */
    String eID;
    Event eventData;

    /**
     * Built once in the constructor; connectToGooglePlayBilling starts a connection on it each
     * time a purchase begins.
     */
    BillingClient billingClient;

    Activity context;
    CallApi apiService;
    LoadingDialog loadingDialog;
    /**
     * Holds the product's formatted price string from getProductDetails; handlePurchase later
     * passes it through Utils.getCurrencyCode. It stays empty until a product has been queried.
     */
    String strCurrencyCode = "";
    /**
     * Child count of the event's Firebase node, compared with 5000 before a type "0" room is
     * joined.
     */
    int counter;

    public DeepLinkDatas(Activity context) {
        this.context = context;
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(context);

        // Only an OK result with a non-null list is processed, and only purchases that are
        // PURCHASED and not yet acknowledged reach handlePurchase, so pending purchases are
        // skipped here. Each one is tied to the stored eID and eventData, not to anything carried
        // in the purchase itself.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                        handlePurchase(purchase, eID, eventData);
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                // User canceled the purchase
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Purchase Cancelled", Toast.LENGTH_SHORT).show();
                    }
                });

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // The item is already owned by the user.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Already Purchased", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Handle any other error codes.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        };
        // The builder requires enablePendingPurchases before build; without it, build throws.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener).build();

    }

    /**
     * The purchase is consumed rather than acknowledged, so the same in-app product can be bought
     * again for another event. Only an OK consume result leads to the toast and the server report;
     * any other result ends silently.
     */
    void handlePurchase(Purchase purchase, String eID, Event eventData){
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Product Purchased!", Toast.LENGTH_LONG).show();
                            //// calling inapp purchase api
                            inappPayment(eventData, Utils.getStringPref(context,Utils.access_token) , eID,
                                    purchase.getSkus().toString().replace("[","").replace("]",""),
                                    purchase.getOriginalJson(),
                                    "Success",
                                    Utils.getCurrencyCode(strCurrencyCode));
                        }
                    });
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    // In-App transaction API
    private void inappPayment(Event eventData, String hash_key, String eventID, String inAppPurchaseId,
                              String inAppPurchaseData, String inAppStatus, String strCurrencyCode) {
        loadingDialog.showLoadingDialog();

        Call<AppContent> call = apiService.inAppTransaction(ApiClient.API_ENV,
                hash_key,
                eventID,
                inAppPurchaseId,
                inAppPurchaseData,
                inAppStatus,
                strCurrencyCode, "1");
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                if(response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    // A 2xx response whose status is not 1 only dismisses the loader and leaves
                    // the user where they are.
                    if (response.body() != null && response.body().getStatus() == 1L) {
                        joinRoom(eventData);
                    }
                } else {
                    try {
                        String element = "" + response.errorBody().string();
                        JSONObject jsonObject =new JSONObject(element);
                        JSONObject json_data1 = jsonObject.getJSONObject("errors");
                        // Only the first error key is used. {"errors":{"token_error":"Invalid
                        // Access token"}} logs the user out, a token_error with any other text
                        // does nothing, and any other key shows its value as a toast. Parse
                        // failures are only logged.
                        JSONArray keys = json_data1.names();

                        if(keys.length() > 0) {
                            String key = keys.getString(0);
                            String value = json_data1.getString(key);
                            if(key.equals("token_error")) {
                                if(value.equals("Invalid Access token"))
                                    UserToken.logoutFromApp(context);
                                //LogOut from app
                            } else {
                                Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                loadingDialog.cancelLoading();
                // On a network failure the loader is dismissed and the call is cancelled, with no
                // message to the user.
                call.cancel();
            }
        });
    }


    //Check event is availble or not
    public void breakoutEvent(String eventId) {
        // The loader shown here is dismissed inside breakoutEve's callbacks once the outcome is
        // known.
        loadingDialog.showLoadingDialog();
        breakoutEve(eventId);
    }

    /**
     * Sends eventId to createEevent and copies the response data into a new Event. The Firebase node
     * under Utils.firebaseRootEvDetail for that event decides the next step: if it exists, the
     * event is live; if not, the description sheet opens.
     */
    public void breakoutEve(String eventId) {
        // The access token is read from preferences on each call, so a logout between calls is
        // picked up.
        Call<CreateEvent> call;
        String hash_key = Utils.getStringPref(context,Utils.access_token);
        call = apiService.createEevent(ApiClient.API_ENV,hash_key,eventId);

        call.enqueue(new Callback<CreateEvent>() {
            @Override
            public void onResponse(@NonNull Call<CreateEvent> call, @NonNull Response<CreateEvent> response) {

                if (response.isSuccessful()) {
                    try {
                        // When the status is not 1 no Firebase lookup follows, so the loader is
                        // dismissed at once. With status 1 it stays up until the Firebase answer
                        // arrives.
                        if (response.body().getStatus() != 1) {
                            loadingDialog.cancelLoading();
                        }
                        if (response.body().getStatus() == 1) {
                            CreateEvent createEvent = response.body();
                            // This local eventData shadows the field of the same name. The
                            // response data is copied field by field into a new Event, which is
                            // then handed to joinRoom, the payment check or the description sheet.
                            Event eventData = new Event();
                            eventData.setEventId(createEvent.getData().getEventId());
                            eventData.setEventName(createEvent.getData().getEventName());
                            eventData.setHostedBy(createEvent.getData().getHostedBy());
                            eventData.setDescription(createEvent.getData().getDescription());
                            eventData.setChannelName(createEvent.getData().getChannelName());
                            eventData.setEventTime(createEvent.getData().getEventTime());
                            eventData.setEventDate(createEvent.getData().getEventDate());
                            eventData.setEventStatus(createEvent.getData().getEventStatus());
                            eventData.setChannelAccessToken(createEvent.getData().getChannelAccessToken());
                            eventData.setAudioDescriptionUrl(createEvent.getData().getAudioDescriptionUrl());
                            eventData.setUpcomingNotificationFlag(createEvent.getData().getUpcomingNotificationFlag());
                            eventData.setNotifiedCount(createEvent.getData().getNotifiedCount());
                            eventData.setHostedByme(createEvent.getData().isHostedByme());
                            eventData.setRoomPrice(createEvent.getData().getRoomPrice());
                            eventData.setRoomType(createEvent.getData().getRoomType());
                            eventData.setBreakoutTokens(createEvent.getData().getBreakoutTokens());
                            eventData.setIsRecording(createEvent.getData().getIsRecording());
                            eventData.setEventType(createEvent.getData().getEventType());
                            eventData.setBrandId(createEvent.getData().getBrandId());
                            eventData.setBrandName(createEvent.getData().getBrandName());
                            eventData.setTagline(createEvent.getData().getTagline());
                            eventData.setBrandlogo(createEvent.getData().getBrandlogo());
                            eventData.setInAppProductId(createEvent.getData().getInAppProductId());
                            eventData.setRecordingUrl(createEvent.getData().getRecordingUrl());
                            eventData.setIsPublished(createEvent.getData().getIsPublished());
                            eventData.setShareableLink(createEvent.getData().getShareableLink());

                            //// live event: join; otherwise show the description page
                            DatabaseReference mEvntDtl = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(eventData.getEventId());
                            mEvntDtl.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                    if (dataSnapshot.exists()) {
                                        loadingDialog.cancelLoading();
                                        // A room type of "0" with 4999 children joins, and one
                                        // with 5000 shows the RoomLimit message. Types outside "0"
                                        // to "5" do nothing after the loader is dismissed.
                                        if (eventData.getRoomType().equals("0")) {
                                            counter = (int) dataSnapshot.getChildrenCount();

                                            if (counter < 5000) {
                                                // Flag "1" asks requestStoragePermission to join the
                                                // room once every permission is granted.
                                                requestStoragePermission(eventData, "1");
                                            } else {
                                                Toast.makeText(context, context.getResources().getString(R.string.RoomLimit), Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (eventData.getRoomType().equals("1") ||
                                                eventData.getRoomType().equals("2") ||
                                                eventData.getRoomType().equals("3") ||
                                                eventData.getRoomType().equals("4") ||
                                                eventData.getRoomType().equals("5")) {
                                            // checkPayment shows the loader again for its own
                                            // request.
                                            checkPayment(eventData,eventData.getEventId(),
                                                    Utils.getStringPref(context, Utils.userId),
                                                    Utils.getStringPref(context, Utils.access_token));
                                            //// for pop up (paid rooms)
                                        }
                                    } else {
                                        loadingDialog.cancelLoading();
                                        try {
                                            // The no-argument Handler posts to the current
                                            // thread's looper, so the sheet is shown on a later
                                            // pass of that thread's message loop.
                                            new Handler().post(() -> {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("upc_event_id",eventData.getEventId());
                                                bundle.putString("upc_event_name",eventData.getEventName());
                                                bundle.putString("upc_event_desc",eventData.getDescription());
                                                bundle.putString("upc_event_time",eventData.getEventTime());
                                                bundle.putString("upc_event_Date",eventData.getEventDate());
                                                bundle.putString("upc_event_status",eventData.getEventStatus());
                                                bundle.putString("upc_event_flag",eventData.isUpcomingNotificationFlag());
                                                bundle.putString("upc_event_audiourl",eventData.getAudioDescriptionUrl());
                                                bundle.putString("upc_event_sharableLink",eventData.getShareableLink());
                                                bundle.putString("upc_notify_count_text",eventData.getNotifiedCount());
                                                bundle.putBoolean("ishostbyme",eventData.isHostedByme());
                                                bundle.putString("roomType",eventData.getRoomType());
                                                bundle.putString("roomPrice",eventData.getRoomPrice());
                                                bundle.putString("btokens",eventData.getBreakoutTokens());
                                                bundle.putString("roomTypeValue",eventData.getEventType());
                                                // Besides the single values, the whole Event travels
                                                // as a Serializable under "PastEventData".
                                                bundle.putSerializable("PastEventData", eventData);
                                                bundle.putString("recordingurl",eventData.getRecordingUrl());
                                                bundle.putString("upc_inapp_id",eventData.getInAppProductId());
                                                bundle.putString("upc_recording",eventData.getIsRecording());
                                                bundle.putString("tagLine",eventData.getTagline());
                                                bundle.putString("brandLogo",eventData.getBrandlogo());
                                                bundle.putString("brandName",eventData.getBrandName());
                                                bundle.putString("upc_published",eventData.getIsPublished());
                                                bundle.putString("flage_chack","1");

                                                try {
                                                    EventDiscDialog bottomsheetDialog = new EventDiscDialog(eventData.getHostedBy());
                                                    bottomsheetDialog.setArguments(bundle);
                                                    bottomsheetDialog.show(((FragmentActivity) context).getSupportFragmentManager(), bottomsheetDialog.getTag());
                                                }catch (IllegalStateException e){
                                                    e.printStackTrace();
                                                }
                                            });
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                    loadingDialog.cancelLoading();
                                    Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else if (response.body().getErrorCode() == 400) {
                            try {
                                JSONObject jsonObj = new JSONObject(String.valueOf(response.body().getErrors()));
                                Toast.makeText(context, jsonObj.getString("event"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    loadingDialog.cancelLoading();
                    try {
                        // Non-2xx responses carry their message in errors.event of the raw error
                        // body.
                        JSONObject errors = new JSONObject("" + response.errorBody().string()).getJSONObject("errors");
                        Toast.makeText(context, errors.getString("event"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<CreateEvent> call, @NonNull Throwable t) {
                try {
                    loadingDialog.cancelLoading();
                    call.cancel();
                    Toast.makeText(context, "Data not found", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts LiveRoomActivity with the Event as a Serializable extra. CLEAR_TOP and NEW_TASK are
     * set, and overridePendingTransition(0, 0) turns off the switch animation.
     */
    private void joinRoom(Event eventData) {
        Intent in = new Intent(context, LiveRoomActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("EventData", eventData);
        context.startActivity(in);
        context.overridePendingTransition(0, 0);
    }

    /**
     * Asks the server whether this user has paid for the event. Status 1 means paid and joins the
     * room. An error body with error_code 400 picks the next step from the exact text of
     * errors.error.
     */
    private void checkPayment(final Event eventData, String eventId, String userId, String hash_key) {
        loadingDialog.showLoadingDialog();
        Call<AppContent> call = apiService.checkStripePayment(ApiClient.API_ENV, hash_key, eventId, userId);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();

                    if (response.body() != null && response.body().getStatus() == 1L) {
                        joinRoom(eventData);
                    }
                } else {
                    try {
                        String element = "" + response.errorBody().string();
                        JSONObject object = new JSONObject(element);
                        // The three messages differ only in wording and spacing. "InApp Payment
                        // not completed." starts Play Billing, while "InAppPayment not completed."
                        // and "Payment not completed." open the Stripe dialog, so a change in the
                        // server text changes the route.
                        int errorCode = object.getInt("error_code");
                        if (errorCode == 400) {
                            JSONObject errors = object.getJSONObject("errors");
                            if (errors.getString("error").equals("InApp Payment not completed.")) {
                                //// connecting google play for inapp purchase and getting data from server
                                Handler handler = new Handler();
                                // After a 1000 ms delay, the event id and the Event are stored in
                                // the fields first, so that the purchase listener has them when
                                // the billing flow reports back.
                                handler.postDelayed(() -> context.runOnUiThread(() -> {
                                    eID = eventData.getEventId();
                                    DeepLinkDatas.this.eventData = eventData;
                                    connectToGooglePlayBilling(eventData.getInAppProductId());
                                }), 1000);
                            } else if (errors.getString("error").equals("InAppPayment not completed.")) {
                                //// inapp stripe payment
                                StripeTokenDialog stripeTokenDialog = new StripeTokenDialog(eventData, context);
                                stripeTokenDialog.show(((FragmentActivity) context).getSupportFragmentManager(), stripeTokenDialog.getTag());
                            } else if (errors.getString("error").equals("Payment not completed.")) {
                                //// inapp stripe payment
                                StripeTokenDialog stripeTokenDialog = new StripeTokenDialog(eventData, context);
                                stripeTokenDialog.show(((FragmentActivity) context).getSupportFragmentManager(), stripeTokenDialog.getTag());
                            } else if (errors.has("roomId")) {
                                String roomid = errors.getString("roomId");
                                Toast.makeText(context, roomid, Toast.LENGTH_SHORT).show();
                            } else if (errors.has("error")) {
                                String error = errors.getString("error");
                                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The loader is cancelled after the 400 branch for every error_code; a
                        // parse failure cancels it in the catch.
                        loadingDialog.cancelLoading();
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        loadingDialog.cancelLoading();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                // On a network failure the call is only cancelled.
                call.cancel();
            }
        });
    }

    /**
     * Asks for the permissions a room needs. API 33 and above ask for audio, media-image,
     * media-video, Bluetooth-connect and phone-state permissions. Older versions ask for audio,
     * external-storage and phone-state permissions. When all are granted, flag "1" joins the room
     * if the internet is available, and any other flag opens StartRoomDialog. Permanent denial is
     * checked apart from that and opens the settings dialog.
     */
    private void requestStoragePermission(Event eventData, String flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(context)
                    .withPermissions(Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.READ_PHONE_STATE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // check if all permissions are granted or not
                            if (report.areAllPermissionsGranted()) {
                                if (flag.equals("1")) {
                                    // Without an internet connection nothing happens, and no
                                    // message is shown.
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                //Lets pass event data and join event
                                                joinRoom(eventData);
                                            }
                                        });
                                    }
                                } else {
                                    try {
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                //Show the start room dialog
                                                StartRoomDialog startRoomDialog = new StartRoomDialog();
                                                startRoomDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "Start");
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                //Lets show setting page and update here
                                Utils.showSettingsDialog(context);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // The request is continued at once, so the system prompt appears
                            // without a custom rationale.
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> Toast.makeText(context, "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        } else {
            // Below API 33 the storage permissions take the place of the media and Bluetooth ones;
            // the join and dialog logic is the same as above.
            Dexter.withContext(context)
                    .withPermissions(Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // check if all permissions are granted or not
                            if (report.areAllPermissionsGranted()) {
                                if (flag.equals("1")) {
                                    if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                        new Handler().post(() -> {
                                            //Lets pass event data and join event
                                            joinRoom(eventData);
                                        });
                                    }
                                } else {
                                    try {
                                        new Handler().post(() -> {
                                            //Show the start room dialog
                                            StartRoomDialog startRoomDialog = new StartRoomDialog();
                                            startRoomDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "Start");
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                //Lets show setting page and update here
                                Utils.showSettingsDialog(context);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> Toast.makeText(context, "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        }
    }

    /**
     * Only an OK setup result moves on to the product query; other setup results end the purchase
     * attempt silently. A service disconnect starts a new connection with the same product id.
     */
    private void connectToGooglePlayBilling(final String productID) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle successful connection
                    getProductDetails(productID);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Handle service disconnection
                connectToGooglePlayBilling(productID);
            }
        });
    }

    /**
     * Queries the single INAPP product and launches the purchase flow for the first result. An
     * error or an empty list ends silently. The outcome of the flow arrives later in the purchase
     * listener set in the constructor.
     */
    private void getProductDetails(String productId) {
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId))
                .setType(BillingClient.SkuType.INAPP)
                .build();

        billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    // Handle successful retrieval of product details
                    SkuDetails productDetails = skuDetailsList.get(0);
                    // The formatted price string is kept and later reduced to a currency code by
                    // Utils.getCurrencyCode in handlePurchase.
                    strCurrencyCode = productDetails.getPrice();
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(productDetails)
                            .build();
                    billingClient.launchBillingFlow(context, flowParams);
                }
            }
        });
    }

}
