/*
 * Bottom sheet that lets a user pay for an event's room, either from the token balance through a
 * REST call or with a Google Play in-app product, and then opens LiveRoomActivity. onCreate builds
 * the BillingClient and its purchase listener. onCreateView fills the UI from the Event and
 * connects to billing; the connection queries the event's product and keeps its SkuDetails and
 * price for the card button. A completed purchase is consumed, reported to the server by
 * inappPayment, and, like the token path, leads to joinRoom when the server returns status 1. The
 * sheet can also stream an audio description; each time it starts or stops, the live room's engine
 * volume is set to App.room_Volume_Mex, provided a room name is stored.
 */
package fm.breakout.app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Event;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Link_Click;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StripeTokenDialog extends BottomSheetDialogFragment {
    /**
     * Non-null only while an audio description is loading or playing; completion, the stop button
     * and dismissal each release it and set it to null.
     */
    MediaPlayer player = null;
    ImageView playaudiodesc, stopplayaudiodesc;
    LinearLayout llCoins, llStripe;
    TextView termsofservice_id, tvOR, tv_totalDollar, tv_totalCoin, tv_event, tv_event_desc, tvStatus;
    AppCompatButton paywith_card, breakout_now;
    CallApi apiService;
    /**
     * Read from preferences in onCreate. While it is empty, every call to
     * LiveRoomActivity.setRtcEngineVolume in this class is skipped.
     */
    String roomName = "";
    Event event;
    LoadingDialog loadingDialog;
    /**
     * The constructor supplies this value, and it is cast to Activity for UI-thread work and for
     * the billing flow, so it must be an Activity. After recreation through the no-argument
     * constructor, it and event are null.
     */
    Context context;

    /**
     * Replaced by getProductDetails. It stays empty until the product query succeeds, so the card
     * button launches no flow before then.
     */
    List<SkuDetails> itemInfo = new ArrayList<>();
    BillingClient billingClient;
    /**
     * Holds the formatted price text from SkuDetails.getPrice(); inappPayment receives it after it
     * passes through Utils.getCurrencyCode.
     */
    String strCurrencyCode;

    /**
     * Used by the framework on recreation; event and context then stay null.
     */
    public StripeTokenDialog() {
    }

    public StripeTokenDialog(Event eventData, Context c) {
        this.event = eventData;
        this.context = c;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            apiService = ApiClient.getClient().create(CallApi.class);
            loadingDialog = new LoadingDialog(getActivity());
            setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.MyBottomSheetDialogTheme);
            roomName = Utils.getStringPref(getContext(), Utils.event_name);

            // The billing library requires enablePendingPurchases before build. The listener
            // receives the result of every launched flow. Only purchases in the PURCHASED state
            // that are not yet acknowledged get consumed, so pending purchases are skipped.
            billingClient = BillingClient.newBuilder(getActivity().getApplicationContext())
                    .enablePendingPurchases()
                    .setListener((billingResult, purchases) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    if (!purchase.isAcknowledged()) {
                                        // Every new purchase is consumed and reported for the
                                        // event given to the constructor, whatever product it was
                                        // for.
                                        handlePurchase(purchase, event.getEventId(), event);
                                    }
                                }
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            ((Activity) context).runOnUiThread(() -> {
                                Toast.makeText(context, "Purchase Cancelled", Toast.LENGTH_SHORT).show();
                            });
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            ((Activity) context).runOnUiThread(() -> {
                                Toast.makeText(context, "Already Purchased", Toast.LENGTH_SHORT).show();
                            });

                        } else {
                            ((Activity) context).runOnUiThread(() -> {
                                Toast.makeText(context, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                            });
                        }
                    })
                    .build();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // event must be set: initUI and the product id lookup both read it.
        View view = inflater.inflate(R.layout.payment_event_room_dialog, container, false);
        initUI(view);
        // The billing connection starts each time the view is created, and the product query
        // follows only when setup returns OK.
        connectToGooglePlayBilling(event.getInAppProductId());
        return view;
    }

    private void initUI(View view) {
        tv_event = (TextView) view.findViewById(R.id.tv_event);
        tv_event_desc = (TextView) view.findViewById(R.id.tv_event_desc);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        tv_totalDollar = (TextView) view.findViewById(R.id.tv_totalDollar);
        tvOR = (TextView) view.findViewById(R.id.tvOR);
        tv_totalCoin = (TextView) view.findViewById(R.id.tv_totalCoin);
        termsofservice_id = (TextView) view.findViewById(R.id.termsofservice_id);
        // The HTML only colours the text blue; the click listener set at the end of initUI opens
        // the terms page whatever part of the text is tapped.
        String s = "by joining Breakout live room you agree with Breakout <font color=\"blue\">Terms of Service.</font> </a>";
        termsofservice_id.setText(Html.fromHtml(s), TextView.BufferType.SPANNABLE);
        playaudiodesc = (ImageView) view.findViewById(R.id.playaudiodesc);
        stopplayaudiodesc = (ImageView) view.findViewById(R.id.stopplayaudiodesc);
        paywith_card = (AppCompatButton) view.findViewById(R.id.paywith_card);
        breakout_now = (AppCompatButton) view.findViewById(R.id.breakout_now);
        llCoins = (LinearLayout) view.findViewById(R.id.llCoins);
        llStripe = (LinearLayout) view.findViewById(R.id.llStripe);
        if (event.getEventName() != null) {
            tv_event.setText(event.getEventName());
        }
        if (event.getDescription() != null) {
            tv_event_desc.setText(event.getDescription());
        }
        // The audio URL must not be null; an empty string hides the play button.
        if (!event.getAudioDescriptionUrl().equalsIgnoreCase("")) {
            playaudiodesc.setVisibility(View.VISIBLE);
        } else {
            playaudiodesc.setVisibility(View.GONE);
        }
        // The room type picks the payment choices: "2" shows tokens only, "4" the in-app purchase
        // only, and "5" both, with the OR divider. Any other value keeps the layout's defaults.
        // For "4", tv_totalDollar is not touched, so it keeps its layout visibility.
        switch (event.getRoomType()) {
            case "2":
                paywith_card.setVisibility(View.GONE);
                breakout_now.setVisibility(View.VISIBLE);
                tv_totalDollar.setVisibility(View.GONE);
                tvOR.setVisibility(View.GONE);
                llCoins.setVisibility(View.VISIBLE);
                llStripe.setVisibility(View.GONE);
                tv_totalCoin.setText(event.getBreakoutTokens());
                break;
            case "4":
                paywith_card.setVisibility(View.VISIBLE);
                breakout_now.setVisibility(View.GONE);
                tvOR.setVisibility(View.GONE);
                llCoins.setVisibility(View.GONE);
                llStripe.setVisibility(View.VISIBLE);
                break;
            case "5":
                paywith_card.setVisibility(View.VISIBLE);
                breakout_now.setVisibility(View.VISIBLE);
                tv_totalDollar.setVisibility(View.VISIBLE);
                tvOR.setVisibility(View.VISIBLE);
                llStripe.setVisibility(View.VISIBLE);
                llCoins.setVisibility(View.VISIBLE);
                tv_totalCoin.setText(event.getBreakoutTokens());
                break;
        }
        paywith_card.setOnClickListener(v -> {
            if (getActivity() != null) {
                if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    // The sheet closes before the purchase flow starts; the outcome arrives in the
                    // purchases listener set in onCreate.
                    getDialog().dismiss();
                    // One flow starts for each queried SkuDetails; the query asks for a single
                    // product id, so normally one flow starts.
                    for (SkuDetails asd : itemInfo) {
                        billingClient.launchBillingFlow((Activity) context, BillingFlowParams.newBuilder().setSkuDetails(asd).build());
                    }

                }
            }

        });
        breakout_now.setOnClickListener(v -> {
            if (getActivity() != null) {
                if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    // Pays from the token balance; the sheet stays open until the server replies.
                    breakoutPay(event.getEventId(), event);
                }
            }
        });
        playaudiodesc.setOnClickListener(v -> {
            if (getActivity() != null) {
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        playaudio();
                    }
                }
            }
        });
        stopplayaudiodesc.setOnClickListener(v -> {
            if (getActivity() != null) {
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        stopplayingaudio();
                    }
                }
            }
        });
        termsofservice_id.setOnClickListener(v -> Link_Click.Link_Check(ApiClient.TermsService, context));

    }

    /**
     * Stops the player if it is still playing and releases any player still held. Room volume is
     * restored only when a room name is stored.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) {
            if (player != null) {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                if (player.isPlaying()) player.stop();
                player.release();
                player = null;
            }
        }

    }

    /**
     * Charges the event's token price on the server. A 500 shows an alert and keeps the sheet
     * open. Any other success code closes the sheet and joins the room when the body's status is
     * 1. Other error codes close the sheet and parse the error body as JSON to choose a toast.
     */
    private void breakoutPay(String id, Event eventData) {
        loadingDialog.showLoadingDialog();
        apiService.breakoutPayment(ApiClient.API_ENV, Utils.getStringPref(getActivity(), Utils.access_token), id).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                if (response.code() == 500) {
                    if (getActivity() != null) {
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    }
                } else if (response.isSuccessful()) {
                    try {
                        // If getDialog is null here and dismiss throws, cancelLoading on the next
                        // line is skipped too.
                        getDialog().dismiss();
                        loadingDialog.cancelLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any other status closes the sheet and shows nothing more.
                    if (response.body().getStatus() == 1) {
                        joinRoom(eventData);
                    }
                } else {
                    try {
                        getDialog().dismiss();
                        // The error body is read as text and parsed. Example:
                        // {"error_code":400,"errors":"Insufficient balance."} shows that exact
                        // message. When "errors" holds an object instead, the branch below
                        // applies. A code other than 400 shows no toast.
                        String error = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(error);
                        if ((jsonObject.getInt("error_code")) == 400) {
                            if (jsonObject.getString("errors").equalsIgnoreCase("Insufficient balance.")) {
                                Toast.makeText(getActivity(), jsonObject.getString("errors"), Toast.LENGTH_SHORT).show();

                            } else {
                                // Inside the "errors" object, "error" wins over "roomId"; when
                                // neither key is present, nothing is shown.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("errors");
                                if (jsonObject1.has("error")) {
                                    Toast.makeText(getActivity(), jsonObject1.getString("error"), Toast.LENGTH_SHORT).show();
                                } else if (jsonObject1.has("roomId")) {
                                    Toast.makeText(getActivity(), jsonObject1.getString("roomId"), Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                        loadingDialog.cancelLoading();

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                // A network failure only stops the spinner; the sheet stays open with no message.
                loadingDialog.cancelLoading();
                call.cancel();
            }
        });
    }

    /**
     * If the stored event model has the same id, the user goes back into the running room with
     * "RestoreEvent" set. Otherwise the room's node under Utils.firebaseRootEN is read once, and
     * the room opens only if that node exists; if not, a "room ended" toast appears.
     */
    private void joinRoom(Event event) {
        // The stored id is turned into text with String.valueOf so it compares as a string with
        // the event's id.
        if (String.valueOf(Utils.getEventModel(getActivity()).getEventId()).equals(event.getEventId())) {
            Intent i = new Intent(context, LiveRoomActivity.class);
            i.putExtra("RestoreEvent", "Yes");
            context.startActivity(i);
        } else {
            // room_selfUserType is cleared before a different room is joined.
            App.room_selfUserType = "";
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(event.getEventId());
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        Intent i = new Intent(context, LiveRoomActivity.class);
                        // The whole Event goes as an extra, so it must be Serializable or
                        // Parcelable.
                        i.putExtra("EventData", event);
                        context.startActivity(i);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.room_ended), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });

        }
    }

    /**
     * A new MediaPlayer is created on every call. It is prepared asynchronously and starts once
     * prepared. An IOException is only logged, and the buttons have already been swapped by then.
     */
    private void playaudio() {
        player = new MediaPlayer();
        try {
            if (!event.getAudioDescriptionUrl().equalsIgnoreCase("")) {
                stopplayaudiodesc.setVisibility(View.VISIBLE);
                playaudiodesc.setVisibility(View.GONE);
                player.setDataSource(event.getAudioDescriptionUrl());
                // The engine volume is set before playback, then again on completion and on stop.
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                player.setOnPreparedListener(MediaPlayer::start);
                // On completion the player is released.
                player.setOnCompletionListener(mediaPlayer -> {
                    mediaPlayer.release();
                    player = null;
                    playaudiodesc.setVisibility(View.VISIBLE);
                    stopplayaudiodesc.setVisibility(View.GONE);
                    if (!roomName.equalsIgnoreCase("")) {
                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                    }
                });
                // Preparation runs asynchronously, so a network stream does not block the UI
                // thread; playback begins in the prepared listener.
                player.prepareAsync();
            } else {
                Toast.makeText(getContext(), "Audio File not available", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a live player: the stop button appears only after playaudio makes one, and completion
     * hides the button again.
     */
    private void stopplayingaudio() {
        stopplayaudiodesc.setVisibility(View.GONE);
        playaudiodesc.setVisibility(View.VISIBLE);
        if (!roomName.equalsIgnoreCase("")) {
            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
        }
        player.release();
        player = null;

    }

    /**
     * When the service disconnects, it reconnects at once with the same product id, with no limit
     * on attempts.
     */
    private void connectToGooglePlayBilling(String productID) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getProductDetails(productID);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connectToGooglePlayBilling(productID);
            }
        });
    }

    /**
     * Consuming the purchase token lets the same product be bought again, for example for another
     * event. Only an OK consume leads to the server report.
     */
    void handlePurchase(Purchase purchase, String id, Event eventData) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                ((Activity) context).runOnUiThread(() -> {
                    Toast.makeText(context, "Product Purchased!", Toast.LENGTH_LONG).show();
                    // getSkus() returns a list; stripping the brackets from its toString turns
                    // [p1] into p1, or [p1, p2] into "p1, p2".
                    inappPayment(eventData, Utils.getStringPref(context, Utils.access_token), id, purchase.getSkus().toString().replace("[", "").replace("]", ""), purchase.getOriginalJson(), "Success", Utils.getCurrencyCode(strCurrencyCode));
                });
                // Handle the success of the consume operation.
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Queries one INAPP product. On OK, the returned list replaces itemInfo, and the price of each
     * entry is shown; with several entries, the last price ends up in tv_totalDollar and
     * strCurrencyCode. An error result leaves the earlier values unchanged.
     */
    private void getProductDetails(String productId) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, itemInfoList) -> {

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && itemInfoList != null) {
                itemInfo = itemInfoList;
                for (SkuDetails skuDetails : itemInfoList) {
                    ((Activity) context).runOnUiThread(() -> {
                        tv_totalDollar.setText(skuDetails.getPrice());
                        strCurrencyCode = skuDetails.getPrice();

                    });

                }
            }
        });
    }

    /**
     * Reports a consumed purchase to the server with the product id, the purchase's raw JSON, the
     * status "Success" and the given price value; the final "1" is sent as it stands. Status 1 in
     * the body joins the room, a 500 shows an alert, and any other outcome only stops the spinner.
     */
    private void inappPayment(Event eventData, String token, String id, String sku, String originalJson, String status, String replace) {
        loadingDialog.showLoadingDialog();
        apiService.inAppTransaction(ApiClient.API_ENV, token, id, sku, originalJson, status, replace, "1").enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    if (getActivity() != null)
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            joinRoom(eventData);
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                }

            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                loadingDialog.cancelLoading();
                call.cancel();
            }
        });

    }
}
