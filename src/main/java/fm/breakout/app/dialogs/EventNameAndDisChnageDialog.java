/*
 * Edits either the name or the description of a live event in one dialog, chosen by the flag
 * passed in: exactly "Name" shows the name field with a 40-character counter, and any other value
 * shows the description field with a 100-character counter. On OK, given a connection and
 * non-blank input, it sends the edited field together with the event's other stored values to the
 * update endpoint through Retrofit. A reply with status 1 writes the returned name, description
 * and room type into LiveRoomActivity's static views, then closes this dialog and the settings
 * sheet that opened it. The loading dialog is shown before the request and cancelled in every
 * response branch and on failure.
 */
package fm.breakout.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.EventDetailFb;
import fm.breakout.app.models.EventTypeChange;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Opened by LiveRoomActionDialog, which passes itself in so that a successful save can dismiss it
 * as well.
 */
public class EventNameAndDisChnageDialog extends Dialog implements View.OnClickListener {

    Activity activity;
    AppCompatButton btn_ok;
    AppCompatButton btn_cancel;
    EditText edt_eventnameid, edt_descriptionid;
    RelativeLayout main_dialog;
    TextView tv_title, topic_remainingCharacter, remainingCharacter;
    EventNameAndDisChnageDialog dialog;
    LiveRoomActionDialog liveRoomActionDialog;
    EventDetailFb event;
    /**
     * Mode switch. Exactly "Name" edits the name; any other string edits the description. It must
     * be non-null, because SetData and onClick call equals on it.
     */
    String ChnageFlage;
    LoadingDialog loadingDialog;
    CallApi apiService;
    /**
     * Read from preferences in onCreate and sent with each update request.
     */
    String token;

    public EventNameAndDisChnageDialog(@NonNull Activity activity, EventDetailFb event, LiveRoomActionDialog liveRoomActionDialog, String ChnageFlage) {
        super(activity);
        this.activity = activity;
        this.event = event;
        this.liveRoomActionDialog = liveRoomActionDialog;
        this.ChnageFlage = ChnageFlage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eventname_and_dis_diglog);
        // The spinner, the API service and the token are all created here, before any click can
        // reach UpdateEventType.
        loadingDialog = new LoadingDialog(activity);
        apiService = ApiClient.getClient().create(CallApi.class);
        token = Utils.getStringPref(activity, Utils.access_token);

        // Sets full width with height wrapping the content; the transparent background lets the
        // layout's own shape show instead of the default dialog frame.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog = EventNameAndDisChnageDialog.this;

        main_dialog = findViewById(R.id.main_dialog);
        tv_title = findViewById(R.id.tv_title);
        edt_eventnameid = findViewById(R.id.edt_eventnameid);
        edt_descriptionid = findViewById(R.id.edt_descriptionid);
        topic_remainingCharacter = findViewById(R.id.topic_remainingCharacter);
        remainingCharacter = findViewById(R.id.remainingCharacter);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // Runs only after every view above is found, because it fills and toggles them.
        SetData();
    }

    /**
     * Makes only one field and its counter visible and sets the other to GONE, so onClick reads
     * only the field the user can see.
     */
    private void SetData() {

        if (ChnageFlage.equals("Name")) {
            edt_eventnameid.setVisibility(View.VISIBLE);
            topic_remainingCharacter.setVisibility(View.VISIBLE);

            edt_descriptionid.setVisibility(View.GONE);
            remainingCharacter.setVisibility(View.GONE);


            tv_title.setText(activity.getResources().getString(R.string.event_name));
            // The text is set before the counter is computed, so length() reflects the stored
            // name. For a null name the counter keeps its layout text. Example: a 12-character
            // name shows "28 Characters Remaining."
            edt_eventnameid.setText(event.getEventName());

            if (event.getEventName() != null) {
                topic_remainingCharacter.setText(40 - edt_eventnameid.length() + " Characters Remaining.");
            }

            // The listener is attached after the prefill, so the initial setText does not trigger
            // the counter update or the toast.
            edt_eventnameid.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recomputed after every edit as 40 minus the current length; a 35-character
                    // name reads "5 Characters Remaining."
                    topic_remainingCharacter.setText(40 - s.length() + " Characters Remaining.");

                    // Fires only when the length is exactly 40, so the toast appears again each
                    // time an edit lands on 40.
                    if (edt_eventnameid.getText().toString().length() == 40) {
                        Toast.makeText(getContext(), "0 Character Remaining ", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            edt_eventnameid.setVisibility(View.GONE);
            topic_remainingCharacter.setVisibility(View.GONE);

            edt_descriptionid.setVisibility(View.VISIBLE);
            remainingCharacter.setVisibility(View.VISIBLE);

            tv_title.setText(activity.getResources().getString(R.string.event_dis));
            // The same pattern as the name branch with a limit of 100; a 64-character description
            // shows "36 Characters Remaining."
            edt_descriptionid.setText(event.getDescription());
            if (event.getDescription() != null) {
                remainingCharacter.setText(100 - edt_descriptionid.length() + " Characters Remaining.");
            }

            edt_descriptionid.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 100 minus the current length, updated on each edit.
                    remainingCharacter.setText(100 - s.length() + " Characters Remaining.");

                    if (edt_descriptionid.getText().toString().length() == 100) {
                        Toast.makeText(getContext(), "0 Character Remaining ", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the handler branches on the clicked view's id.
        switch (v.getId()) {
            case R.id.btn_ok:
                // Without a connection the click does nothing: no message appears and the dialog
                // stays open.
                if (Utils.isInternetAvailable(activity.getApplicationContext())) {

                    if (ChnageFlage.equals("Name")) {
                        // trim() rejects input that is only whitespace, but the untrimmed text is
                        // what gets sent.
                        if (!edt_eventnameid.getText().toString().trim().equals("")) {
                            // Sends the new name with the event's current id, type and description
                            // unchanged, so the endpoint always receives every field.
                            UpdateEventType(event.getEventId(), event.getEventType(), edt_eventnameid.getText().toString(), event.getDescription());
                        } else {
                            Toast.makeText(getContext(), activity.getResources().getString(R.string.enter_event_name), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!edt_descriptionid.getText().toString().trim().equals("")) {
                            // Mirror of the name case: the new description is sent, and the stored
                            // name and type pass through unchanged.
                            UpdateEventType(event.getEventId(), event.getEventType(), event.getEventName(), edt_descriptionid.getText().toString());
                        } else {
                            Toast.makeText(getContext(), activity.getResources().getString(R.string.enter_description), Toast.LENGTH_SHORT).show();
                        }

                    }

                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Asynchronous. Retrofit on Android delivers these callbacks on the main thread, so they can
     * touch views directly.
     */
    private void UpdateEventType(String eventId, String eventType, String eventName, String description) {
        loadingDialog.showLoadingDialog();
        Call<EventTypeChange> call2 = apiService.updateeventtype(ApiClient.API_ENV, token, eventId, eventType, eventName, description);
        call2.enqueue(new Callback<EventTypeChange>() {
            @Override
            public void onResponse(Call<EventTypeChange> call, Response<EventTypeChange> response) {

                // 500 is checked before isSuccessful. It and every other non-2xx code end the same
                // way, with the spinner closed and a server alert.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(activity, activity.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    // Any status other than 1 only closes the spinner, and the dialog stays open
                    // with the user's text.
                    if (response.body().getStatus() == 1) {
                        // These are static views on LiveRoomActivity, so that activity's views
                        // must exist when the reply arrives.
                        LiveRoomActivity.tv_title.setText(response.body().getData().getEventName());
                        LiveRoomActivity.tv_desc.setText(response.body().getData().getDescription());
                        // The room-type label and icon are refreshed from the event type the
                        // server returns, not from the local event.
                        App.CheckRoomType(activity, response.body().getData().getEventType(), LiveRoomActivity.tv_room_type, LiveRoomActivity.ivRooType);
                        // Closes the settings sheet first, then this dialog.
                        liveRoomActionDialog.dismiss();
                        dismiss();
                    }
                } else {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(activity, activity.getResources().getString(R.string.server_response));
                }
            }

            @Override
            public void onFailure(Call<EventTypeChange> call, Throwable t) {
                // On a network failure only the spinner closes. No message is shown and the dialog
                // stays open for another try; any exception raised here is printed.
                try {
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
