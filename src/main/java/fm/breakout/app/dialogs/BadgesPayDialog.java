/*
 * Offers to buy the selected badge with tokens or by card. The token path sends a purchase
 * request, and on status 1 shows a success message, sends a second request to set the badge and
 * calls the host's purchaseDone. The card path opens BadgePayWithStripeActivity with the badge.
 * The host activity must implement AlreadyPurchase, or onCreate throws. Both buttons dismiss the
 * sheet before any response arrives, so network callbacks show dialogs on the activity saved in
 * onCreate.
 */
package fm.breakout.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.BadgePayWithStripeActivity;
import fm.breakout.app.R;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.BadgesListModel;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BadgesPayDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Restored from the arguments in onCreate, so it survives re-creation.
     */
    BadgesListModel.Data selectBadgesModel;
    TextView payWithToken,pay_with_card,cancel;
    LoadingDialog loadingDialog;
    CallApi apiService;
    /**
     * Kept so callbacks that arrive after dismissal still have a window to show dialogs on.
     */
    Activity context;

    /**
     * The host activity cast to the callback interface; notified after a successful token
     * purchase.
     */
    AlreadyPurchase mCallback;

    /**
     * The badge is kept in the arguments, which outlive the sheet's re-creation (no-arg
     * constructor); it and the host activity are read in onCreate.
     */
    public BadgesPayDialog(Activity con, BadgesListModel.Data data) {
        Bundle args = new Bundle();
        args.putSerializable("model", data);
        setArguments(args);
    }

    public BadgesPayDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CoffeeDialog);
        // Precondition: the arguments carry "model". A sheet built only with the no-arg
        // constructor and no arguments has none.
        selectBadgesModel = (BadgesListModel.Data) getArguments().getSerializable("model");
        context = getActivity();
        // The loader is tied to the host activity, so it stays usable after this sheet is
        // dismissed.
        loadingDialog = new LoadingDialog(getActivity());
        apiService = ApiClient.getClient().create(CallApi.class);

        try {
            // Fails early, while the sheet is created, rather than on the first successful
            // purchase.
            mCallback = (AlreadyPurchase) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement myCallBack");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.badges_pay_dialog_item, container, false);

        payWithToken = v.findViewById(R.id.payWithToken);
        pay_with_card = v.findViewById(R.id.pay_with_card);
        cancel = v.findViewById(R.id.cancel);

        payWithToken.setOnClickListener(this);
        pay_with_card.setOnClickListener(this);
        cancel.setOnClickListener(this);
        pay_with_card.setOnClickListener(this);

        return v;
    }

    /**
     * Reads the access token from preferences and sends the request asynchronously. The loader
     * opens first and every branch below closes it, except a 500 with no saved context.
     */
    private void PurchaseBadges(String Badgeid) {
        loadingDialog.showLoadingDialog();
        String token = Utils.getStringPref(getActivity(), Utils.access_token);
        Call<AppContent> call = apiService.purchaseBadges(ApiClient.API_ENV,token, Badgeid);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                // Checked before isSuccessful because a 500 would otherwise reach the error-body
                // parser below. It shows the generic server alert instead.
                if (response.code() == 500) {
                    // The sheet is dismissed by now, so the alert goes to the host activity.
                    if (context != null) {
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                    }
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    // Any body status other than 1 closes the loader and shows nothing.
                    if (response.body().getStatus() == 1) {
                        //success
                        successDialog(context.getResources().getString(R.string.purchased_ok));
                        // The host is notified right after setBadges is sent, without waiting for
                        // it to finish. The token is reused for that second call.
                        setBadges(Badgeid, token);
                        mCallback.purchaseDone();
                    }
                } else {
                    loadingDialog.cancelLoading();
                    try {
                        // Expects a body like {"errors":[{"error":"..."}]}. Each entry opens its
                        // own dialog, so two errors stack two dialogs. Unreadable or non-JSON
                        // bodies are only logged.
                        String jsonString = "" + response.errorBody().string();
                        JSONObject jobj = new JSONObject(jsonString);
                        JSONArray jsonArray = jobj.getJSONArray("errors");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String error = jsonObject1.getString("error");
                            successDialog(error);
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                try {
                    // A network failure only closes the loader; the user sees no message.
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second request with the same badge id and token. It opens its own loader while the success
     * dialog is up.
     */
    private void setBadges(String Badgeid, String token) {
        loadingDialog.showLoadingDialog();
        Call<AppContent> call = apiService.setBadges(ApiClient.API_ENV,token, Badgeid);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                if (response.code() == 500) {
                    if (context != null) {
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(context, context.getResources().getString(R.string.server_response));
                    }
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    // A status of 1 dismisses this sheet; other outcomes only close the loader.
                    if (response.body().getStatus() == 1) {
                        //success
                        dismiss();
                    }
                } else {
                    loadingDialog.cancelLoading();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                try {
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
  /**
   * Implemented by the host activity, whose purchaseDone runs once per token purchase that returns
   * status 1.
   */
  public  interface AlreadyPurchase{
        void  purchaseDone();
  }
    /**
     * Simple message dialog with only an OK button, used for errors as well as success. Back or an
     * outside tap cannot close it. It is shown on the host activity.
     */
    public void successDialog(String str) {
        // Built on the saved host activity rather than the sheet, so it can appear after the sheet
        // has closed.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_comman_aleart);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = dialog.findViewById(R.id.tv_title);
        title.setVisibility(View.GONE);
        TextView message = dialog.findViewById(R.id.tv_message);
        message.setText(str);
        TextView cancel = dialog.findViewById(R.id.tv_cancel);
        TextView ok = dialog.findViewById(R.id.tv_ok);
        cancel.setVisibility(View.GONE);
        // Hides line_v together with the cancel button, leaving only the message and OK.
        Objects.requireNonNull(dialog.<View>findViewById(R.id.line_v)).setVisibility(View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.cancel: {
                if (getActivity() != null) {
                    getDialog().dismiss();
                }
                break;
            }

            case R.id.payWithToken: {
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        // Sends the badge id as a string. The sheet closes whether or not a
                        // connection exists, so offline it closes with no message.
                        PurchaseBadges(String.valueOf(selectBadgesModel.getBadgeId()));
                    }
                    getDialog().dismiss();
                }
                break;
            }


            case R.id.pay_with_card: {
                if (getActivity() != null) {
                    // The sheet closes first; offline, the card screen is not opened.
                    getDialog().dismiss();

                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {

                        Intent intent = new Intent(getActivity(), BadgePayWithStripeActivity.class);
                        // Passes the badge as a Serializable extra under the same "model" key used
                        // in the arguments.
                        intent.putExtra("model", selectBadgesModel);
                        startActivity(intent);

                    }
                }
                break;
            }
        }


    }
}
