package fm.breakout.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.EventDiscDialog;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.dialogs.StripeTokenDialog;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.MData;
import fm.breakout.app.models.WallLikeModel;
import fm.breakout.app.models.WallLikes;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.RtcEngine;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The players, RTC engine, room name, playing holder, list and activity are static. Every adapter
 * instance and the other screens therefore share them, and the last assignment wins.
 */
public class AllNewActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static MediaPlayer player, playerNormal;
    public static RtcEngine mRtcEngine;
    public static String roomName = "";
    public static boolean isRoomJoined = false;
    public static AllCommentLikeClass playingHolder;
    public static List<MData> mDataList;
    public static Activity context;

    CallApi apiService;
    FragmentActivity fragmentActivity;
    LoadingDialog loadingDialog;
    BillingClient billingClient;
    String eID, strCurrencyCode;
    Event eventData;

    /**
     * With isRoomHead the event fields come from the root attachment. Otherwise they come from the
     * attachment itself.
     */
    private void descriptionDialog(MData comments, boolean isRoomHead) {
        Event event = new Event();
        if (isRoomHead) {
            event.setEventId(comments.getAttachment().getRootAttachment().getEventId());
            event.setEventName(comments.getAttachment().getRootAttachment().getEventName());
            event.setHostedBy(comments.getAttachment().getRootAttachment().getHostedBy());
            event.setDescription(comments.getAttachment().getRootAttachment().getDescription());
            event.setChannelName(comments.getAttachment().getRootAttachment().getChannelName());
            event.setEventTime(comments.getAttachment().getRootAttachment().getEventTime());
            event.setEventDate(comments.getAttachment().getRootAttachment().getEventDate());
            event.setEventStatus(comments.getAttachment().getRootAttachment().getEventStatus());
            event.setChannelAccessToken(comments.getAttachment().getRootAttachment().getChannelAccessToken());
            event.setAudioDescriptionUrl(comments.getAttachment().getRootAttachment().getAudioDescriptionUrl());
            event.setUpcomingNotificationFlag(comments.getAttachment().getRootAttachment().getUpcomingNotificationFlag());
            event.setNotifiedCount(comments.getAttachment().getRootAttachment().getNotifiedCount());
            event.setHostedByme(comments.getAttachment().getRootAttachment().getIsHostedByme());
            event.setRoomPrice(comments.getAttachment().getRootAttachment().getRoomPrice());
            event.setRoomType(comments.getAttachment().getRootAttachment().getRoomType());
            event.setBreakoutTokens(comments.getAttachment().getRootAttachment().getBreakoutTokens());
            event.setIsRecording(comments.getAttachment().getRootAttachment().getIsRecording());
            event.setEventType(comments.getAttachment().getRootAttachment().getEventType());
            event.setBrandId(comments.getAttachment().getRootAttachment().getBrandId());
            event.setBrandName(comments.getAttachment().getRootAttachment().getBrandName());
            event.setTagline(comments.getAttachment().getRootAttachment().getTagline());
            event.setBrandlogo(comments.getAttachment().getRootAttachment().getLogo());
            event.setInAppProductId(comments.getAttachment().getRootAttachment().getInAppProductId());
            event.setRecordingUrl(comments.getAttachment().getRootAttachment().getRecordingUrl());
            event.setIsRecording(comments.getAttachment().getRootAttachment().getIsRecording());
            event.setIsPublished(comments.getAttachment().getRootAttachment().getIsPublished());
        } else {
            event.setEventId(comments.getAttachment().getEventId());
            event.setEventName(comments.getAttachment().getEventName());
            event.setHostedBy(comments.getAttachment().getHostedBy());
            event.setDescription(comments.getAttachment().getDescription());
            event.setChannelName(comments.getAttachment().getChannelName());
            event.setEventTime(comments.getAttachment().getEventTime());
            event.setEventDate(comments.getAttachment().getEventDate());
            event.setEventStatus(comments.getAttachment().getEventStatus());
            event.setChannelAccessToken(comments.getAttachment().getChannelAccessToken());
            event.setAudioDescriptionUrl(comments.getAttachment().getAudioDescriptionUrl());
            event.setUpcomingNotificationFlag(comments.getAttachment().getUpcomingNotificationFlag());
            event.setNotifiedCount(comments.getAttachment().getNotifiedCount());
            event.setHostedByme(comments.getAttachment().getIsHostedByme());
            event.setRoomPrice(comments.getAttachment().getRoomPrice());
            event.setRoomType(comments.getAttachment().getRoomType());
            event.setBreakoutTokens(comments.getAttachment().getBreakoutTokens());
            event.setIsRecording(comments.getAttachment().getIsRecording());
            event.setEventType(comments.getAttachment().getEventType());
            event.setBrandId(comments.getAttachment().getBrandId());
            event.setBrandName(comments.getAttachment().getBrandName());
            event.setTagline(comments.getAttachment().getTagline());
            event.setBrandlogo(comments.getAttachment().getLogo());
            event.setInAppProductId(comments.getAttachment().getInAppProductId());
            event.setRecordingUrl(comments.getAttachment().getRecordingUrl());
            event.setIsRecording(comments.getAttachment().getIsRecording());
            event.setIsPublished(comments.getAttachment().getIsPublished());
        }

        // Keys are matched by exact spelling on the receiving side, including the capital D in
        // upc_event_Date.
        Bundle recordingBundle = new Bundle();
        recordingBundle.putString("upc_event_id", event.getEventId());
        recordingBundle.putString("upc_event_name", event.getEventName());
        recordingBundle.putString("upc_event_desc", event.getDescription());
        recordingBundle.putString("upc_event_time", event.getEventTime());
        recordingBundle.putString("upc_event_Date", event.getEventDate());
        recordingBundle.putString("upc_event_status", event.getEventStatus());
        recordingBundle.putString("upc_event_flag", event.isUpcomingNotificationFlag());
        recordingBundle.putString("upc_event_audiourl", event.getAudioDescriptionUrl());
        recordingBundle.putString("upc_event_sharableLink", event.getShareableLink());
        recordingBundle.putString("upc_notify_count_text", event.getNotifiedCount());
        recordingBundle.putBoolean("ishostbyme", event.isHostedByme());
        recordingBundle.putString("roomType", event.getRoomType());
        recordingBundle.putString("roomPrice", event.getRoomPrice());
        recordingBundle.putString("btokens", event.getBreakoutTokens());
        recordingBundle.putString("roomTypeValue", event.getEventType());
        recordingBundle.putSerializable("PastEventData", event);
        recordingBundle.putString("recordingurl", event.getRecordingUrl());
        recordingBundle.putString("upc_inapp_id", event.getInAppProductId());
        recordingBundle.putString("upc_recording", event.getIsRecording());
        recordingBundle.putString("tagLine", event.getTagline());
        recordingBundle.putString("brandLogo", event.getBrandlogo());
        recordingBundle.putString("brandName", event.getBrandName());
        recordingBundle.putString("upc_published", event.getIsPublished());
        recordingBundle.putString("flage_chack", "1");

        try {
            EventDiscDialog dialogFragment = new EventDiscDialog(event.getHostedBy());
            dialogFragment.setArguments(recordingBundle);
            // show() throws IllegalStateException if the activity has already saved its state. The
            // dialog is then simply not shown.
            dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), dialogFragment.getTag());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 from the server means the room is already paid for, and the user goes straight to
     * joinRoom. On an unsuccessful response, the error text chooses the payment route, so the
     * strings below must match the server byte for byte.
     */
    private void checkPayment(Event event, String header_token, String user_id, String access_token) {
        loadingDialog.showLoadingDialog();
        apiService.checkStripePayment(ApiClient.API_ENV, access_token, header_token, user_id).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent content = response.body();
                    if (content != null) {
                        long status = content.getStatus();
                        if (status == 1) {
                            joinRoom(event);
                        }
                    }
                } else {
                    try {
                        JSONObject jsonObject = null;
                        String serializedContent = "" + response.errorBody().string();
                        jsonObject = new JSONObject(serializedContent);
                        int error_code = jsonObject.getInt("error_code");
                        if (error_code == 400) {
                            JSONObject errors = jsonObject.getJSONObject("errors");
                            // This text differs from the next branch only by the space in "InApp
                            // Payment". This one starts Google Play billing; the other opens the
                            // token dialog.
                            if (errors.getString("error").equals("InApp Payment not completed.")) {
                                // eID and eventData are stored on the adapter here because the
                                // billing callbacks fire later and carry no event.
                                new Handler().postDelayed(() -> {
                                    eID = event.getEventId();
                                    eventData = event;
                                    connectToGooglePlayBilling(event.getInAppProductId());
                                }, 1000);
                            } else if (errors.getString("error").equals("InAppPayment not completed.")) {
                                StripeTokenDialog dialogFragment = new StripeTokenDialog(event, context);
                                dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), dialogFragment.getTag());
                            } else if (errors.getString("error").equals("Payment not completed.")) {
                                StripeTokenDialog dialogFragment = new StripeTokenDialog(event, context);
                                dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), dialogFragment.getTag());
                            } else {
                                if (errors.has("roomId")) {
                                    String val1 = errors.getString("roomId");
                                    Toast.makeText(context, val1, Toast.LENGTH_SHORT).show();

                                } else if (errors.has("error")) {
                                    String val2 = errors.getString("error");
                                    Toast.makeText(context, val2, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Only reached when the error body parsed. A read or JSON failure jumps to
                        // the catch, and the loading dialog is not cancelled there.
                        loadingDialog.cancelLoading();
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                loadingDialog.cancelLoading();
                call.cancel();
            }
        });
    }

    /**
     * Status 1 in the reply means the server accepted the purchase, and the user is moved into the
     * room. A null body ends the flow silently.
     */
    private void in_App_Payment(Event event, String access_token, String event_id, String product_id, String order_id, String status, String currency_code) {
        loadingDialog.showLoadingDialog();
        apiService.inAppTransaction(ApiClient.API_ENV, access_token, event_id, product_id, order_id, status, currency_code, "1").enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent content = response.body();
                    if (content == null) return;
                    long status = content.getStatus();
                    if (status == 1) {
                        joinRoom(event);
                    }
                } else {
                    loadingDialog.cancelLoading();
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                loadingDialog.cancelLoading();
                call.cancel();
            }
        });
    }

    /**
     * Sets isRoomJoined before the engine exists, so the flag stays true even if create or
     * joinChannel throws below. Every failure in this block is only printed and never reaches the
     * caller.
     */
    private void joinRoomChannel(Event event) {
        try {
            isRoomJoined = true;
            ChannelMediaOptions option = new ChannelMediaOptions();
            option.autoSubscribeAudio = true;
            option.clientRoleType = 1;
            option.channelProfile = 1;

            String appID = context.getResources().getString(R.string.agora_app_id);
            mRtcEngine = RtcEngine.create(context.getApplicationContext(), appID, App.mRtcEventHandler);
            mRtcEngine.enableAudio();
            mRtcEngine.setAudioProfile(4, 3);
            mRtcEngine.setHighQualityAudioParameters(true, true, true);
            mRtcEngine.adjustPlaybackSignalVolume(App.room_Volume_Mex);
            mRtcEngine.setEnableSpeakerphone(true);
            // Local capture is enabled, but the stream is muted, so the user joins without
            // publishing audio until it is unmuted elsewhere.
            mRtcEngine.muteLocalAudioStream(true);
            mRtcEngine.enableLocalAudio(true);
            mRtcEngine.enableAudioQualityIndication(true);
            // Integer.parseInt throws NumberFormatException if the stored user id is not numeric.
            // The catch below absorbs it, and joinChannel is then never reached.
            mRtcEngine.adjustUserPlaybackSignalVolume(Integer.parseInt(Utils.getStringPref(context, Utils.userId)), 100);

            // A uid of 0 lets the RTC engine assign the local user id. Token and channel name must
            // come from the same event.
            mRtcEngine.joinChannel(event.getChannelAccessToken(), event.getChannelName(), 0, option);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception while leaving is printed and swallowed, so callers cannot tell whether the
     * leave succeeded.
     */
    public void leftRoomCallClicked() {
        try {
            leaveChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consuming the purchase lets the same in-app product be bought again for another room. The
     * server is told about the transaction only after the consume returns OK.
     */
    void handlePurchase(Purchase purchase, String event_id, Event event) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Handle the success of the consume operation.
                fragmentActivity.runOnUiThread(() -> {
                    Toast.makeText(fragmentActivity, "Product Purchased!", Toast.LENGTH_LONG).show();
                    // Skus come back as a list. Stripping the brackets from its toString gives
                    // "room_a" for [room_a], or "a, b" for two items. The original purchase JSON
                    // is sent as the order id.
                    in_App_Payment(event, Utils.getStringPref(fragmentActivity, Utils.access_token), event_id, purchase.getSkus().toString().replace("[", "").replace("]", ""), purchase.getOriginalJson(), "Success", Utils.getCurrencyCode(strCurrencyCode));
                });
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    private void connectToGooglePlayBilling(String productID) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects with the same product id each time the service drops, so the flow
                // resumes once the connection is back.
                connectToGooglePlayBilling(productID);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getProductDetails(productID);
                }
            }
        });
    }

    private void getProductDetails(String productID) {
        SkuDetailsParams getProductDetailsQuery = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(productID)).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(getProductDetailsQuery, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                // Only the first result is used, since exactly one product id was queried.
                SkuDetails skuDetails = skuDetailsList.get(0);
                // Holds the formatted price string, not a currency code. handlePurchase passes it
                // through Utils.getCurrencyCode.
                strCurrencyCode = skuDetails.getPrice();
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                billingClient.launchBillingFlow(fragmentActivity, billingFlowParams);
            }
        });
    }

    /**
     * If the saved event is this same event, the existing live room is reopened with RestoreEvent
     * instead of joining again.
     */
    private void joinRoom(Event event) {
        if (String.valueOf(Utils.getEventModel(context).getEventId()).equals(event.getEventId())) {
            Intent intent = new Intent(context, LiveRoomActivity.class);
            intent.putExtra("RestoreEvent", "Yes");
            context.startActivity(intent);
        } else {
            // Clears the cached role of the previous room before a new join.
            App.room_selfUserType = "";

            DatabaseReference mFirebaseDatabase = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail);
            DatabaseReference eventsRef = mFirebaseDatabase.child(event.getEventId());
            eventsRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // The number of children under the event node is treated as the current
                    // occupancy. The cast to int assumes it fits.
                    long count = snapshot.getChildrenCount();
                    int channel_occupancy_limit = (int) count;

                    // A room is full at 5000 entries. Below that, a missing node means the room
                    // has ended.
                    if (channel_occupancy_limit < 5000) {
                        if (snapshot.exists()) {
                            Intent intent = new Intent(context, LiveRoomActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("EventData", event);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context.getApplicationContext(), context.getText(R.string.room_ended), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.RoomLimit), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError e) {
                }
            });
        }
    }

    /**
     * pos must still index the same item in mDataList. An out-of-range pos is caught by the
     * IndexOutOfBoundsException handler, and the row is then left unchanged.
     */
    private void callLikeAPI(String eventId, String wallPostId, String reactionTxt, AllCommentLikeClass mAcLikeHolder, int pos, MData mData) {
        apiService.setAllWallLike(ApiClient.API_ENV, Utils.getStringPref(context, Utils.access_token), eventId, reactionTxt, wallPostId).enqueue(new Callback<WallLikeModel>() {
            @Override
            public void onResponse(Call<WallLikeModel> call, Response<WallLikeModel> response) {
                if (response.isSuccessful()) {
                    WallLikeModel model = response.body();
                    if (model != null && model.getStatus() == 1) {
                        try {
                            WallLikes wallLikes = model.getData();
                            mData.setLikes(wallLikes.getLikes());
                            mData.setComments(wallLikes.getComments());
                            mData.setTopReactions(wallLikes.getTopReactionsData());
                            mData.setLoggedInUserReaction(wallLikes.getLoggedInUserReaction());
                            // Writes the server counts back into the shared list and persists it.
                            // The two cached feeds are then dropped, so they are rebuilt with the
                            // new counts.
                            mDataList.set(pos, mData);
                            Utils.setLiveFeedList(context, mDataList);
                            Utils.removeStringPref(context, Utils.LIVE_ACTIVITY);
                            Utils.removeStringPref(context, Utils.LIVE_FEED);
                            mAcLikeHolder.tvlikeData.setText(mData.getLikes() + "");
                            mAcLikeHolder.tvComments.setText(mData.getComments()+" Comments");

                            // An empty string means the logged-in user has no reaction, and the
                            // row shows the plain Like state.
                            if (!mData.getLoggedInUserReaction().equals("")) {
                                App.emojiSet(mData.getLoggedInUserReaction(), mAcLikeHolder.ivULikes, context);
                                mAcLikeHolder.tvReaction.setText("Reacted");
                                if (App.ThemeCheck(context)) {
                                    mAcLikeHolder.tvReaction.setTextColor(context.getResources().getColor(R.color.white));
                                } else {
                                    mAcLikeHolder.tvReaction.setTextColor(context.getResources().getColor(R.color.color_reacted));
                                }
                            } else {
                                mAcLikeHolder.ivULikes.setImageResource(R.drawable.ic_like_activtiy_gray);
                                mAcLikeHolder.tvReaction.setText("Like");
                                mAcLikeHolder.tvReaction.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                            }

                            // Zero top reactions hides the counter. One shows a single icon. Two
                            // or more show only the first two.
                            if (!(mData.getTopReactions().size() == 0)) {
                                mAcLikeHolder.llLikeCount.setVisibility(View.VISIBLE);
                                if (mData.getTopReactions().size() >= 2) {
                                    mAcLikeHolder.ivGroup1.setVisibility(View.VISIBLE);
                                    mAcLikeHolder.ivGroup2.setVisibility(View.VISIBLE);
                                    App.emojiSet(mData.getTopReactions().get(0), mAcLikeHolder.ivGroup1, context);
                                    App.emojiSet(mData.getTopReactions().get(1), mAcLikeHolder.ivGroup2, context);
                                } else {
                                    mAcLikeHolder.ivGroup1.setVisibility(View.VISIBLE);
                                    mAcLikeHolder.ivGroup2.setVisibility(View.GONE);
                                    App.emojiSet(mData.getTopReactions().get(0), mAcLikeHolder.ivGroup1, context);
                                }
                                ((Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                            } else {
                                mAcLikeHolder.llLikeCount.setVisibility(View.INVISIBLE);
                                mAcLikeHolder.tvlikeData.setText("");
                                mAcLikeHolder.ivGroup1.setVisibility(View.GONE);
                                mAcLikeHolder.ivGroup2.setVisibility(View.GONE);
                            }
                        } catch (IndexOutOfBoundsException ioob) {
                            ioob.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<WallLikeModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Picks the dark or light play icon from the current theme. playingHolder must point at the
     * row of the playing item.
     */
    public void changebackgroundthemeplayAudio() {
        if (App.ThemeCheck(context)) {
            updatePlayingViewDark();
        } else {
            updatePlayingView();
        }
    }

    /**
     * Requires player and playingHolder to be non-null. Unlike the normal-player views, there is
     * no null check here.
     */
    private void updatePlayingViewDark() {
        if (player.isPlaying())
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_pause_dark_db);
        else
            playingHolder.playaudiodesc.setImageResource(R.drawable.audio_play_dark_db);
    }

    /**
     * Replaces the shared static player. prepare() is synchronous, so this call blocks until the
     * stream at the URL is ready.
     */
    private void startMediaPlayer(int pos) {
        player = new MediaPlayer();
        try {
            player.setDataSource(mDataList.get(pos).getAudioDescriptionUrl());
            // While a room is joined, the room audio drops to room_Volume_0 for the length of the
            // clip. It is restored only in the completion listener.
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
            player.prepare();
            player.setOnCompletionListener(mp -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseMediaPlayer();
            });
            player.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same volume handling as startMediaPlayer, but on the separate playerNormal, so the two
     * players are tracked independently.
     */
    private void startNormalURLPlayer(String url) {
        playerNormal = new MediaPlayer();
        setVibrator();
        try {
            playerNormal.setDataSource(url);
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
            playerNormal.prepare();
            playerNormal.setOnCompletionListener(mp -> {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                releaseNormalPlayer();
            });
            playerNormal.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the animated wave while playing and a static icon otherwise. A null player counts as
     * not playing.
     */
    private void updateNormalPlayingViewDark() {
        if (playerNormal != null && playerNormal.isPlaying())
            Glide.with(context.getApplicationContext()).load(R.drawable.dark_audio_wave).into(playingHolder.ivNormalAudioPlay);
        else
            playingHolder.ivNormalAudioPlay.setImageResource(R.drawable.ic_dark_audio_play_wave);
    }

    public void updateNormalPlayingView() {
        if (playerNormal != null && playerNormal.isPlaying())
            Glide.with(context.getApplicationContext()).load(R.drawable.light_audio_wave).into(playingHolder.ivNormalAudioPlay);
        else
            playingHolder.ivNormalAudioPlay.setImageResource(R.drawable.ic_light_audio_play_wave);
    }

    public void changeBackPlayingNormalAudio() {
        if (App.ThemeCheck(context)) {
            updateNormalPlayingViewDark();
        } else {
            updateNormalPlayingView();
        }
    }

}
