/*
 * A bottom sheet of room settings for a live event: change the room type, edit the name or
 * description, toggle speak-up, and start recording. It relies on the Activity and EventDetailFb
 * passed to its two-argument constructor; the no-argument form leaves both null. When the view is
 * built, the recording row is hidden if LiveRoomActivity's static event is already recording.
 * Otherwise the sheet asks the permissions endpoint whether the user may record, and shows that
 * row only if so. Each action needs an attached fragment, a connection and an activity that is not
 * finishing, then opens a follow-up dialog or calls a static LiveRoomActivity method.
 */
package fm.breakout.app.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.EventDetailFb;
import fm.breakout.app.models.UserPermissions;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveRoomActionDialog extends BottomSheetDialogFragment
        implements View.OnClickListener {

    /**
     * The activity from the constructor, used for resources, preferences, the finishing check and
     * as parent of the follow-up dialogs; getActivity() is used separately to check that the
     * fragment is attached.
     */
    Activity context;
    TextView tv_title, tv_change_room_type, tv_disable_speak_up, tv_start_room_recording, tv_cancel, tv_event_dic, tv_event_name;
    LinearLayout lay_change_room_type, lay_tv_event_dic, lay_tv_event_name, lay_tv_disable_speak_up, lay_tv_start_room_recording;
    EventDetailFb event;
    LoadingDialog loadingDialog;
    CallApi apiService;
    String token;

    /**
     * The event is held only in a field, not in the arguments.
     */
    public LiveRoomActionDialog(Activity context, EventDetailFb event) {
        this.context = context;
        this.event = event;
    }

    /**
     * Fragments need a public no-argument constructor so the system can re-create them; this one
     * leaves context and event null.
     */
    public LiveRoomActionDialog() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system, the sheet has no event (it cannot go in a Bundle), so it closes.
        if (event == null) {
            dismiss();
        }
        if (getActivity() != null) {
            // Style, spinner, API service and token are set only while attached;
            // getUserPermissions uses the service created here.
            setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.CoffeeDialog);
            loadingDialog = new LoadingDialog(getActivity());
            apiService = ApiClient.getClient().create(CallApi.class);
            token = Utils.getStringPref(getActivity(), Utils.access_token);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_room_dialog_item, container, false);
        intiUI(view);
        return view;
    }

    private void intiUI(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        // The title is read from resources through the fragment, which needs it to be attached.
        tv_title.setText(getText(R.string.room_setting));
        lay_change_room_type = view.findViewById(R.id.lay_change_room_type);
        lay_tv_event_dic = view.findViewById(R.id.lay_tv_event_dic);
        lay_tv_event_name = view.findViewById(R.id.lay_tv_event_name);
        tv_change_room_type = view.findViewById(R.id.tv_change_room_type);
        tv_event_dic = view.findViewById(R.id.tv_event_dic);
        tv_event_name = view.findViewById(R.id.tv_event_name);
        tv_disable_speak_up = view.findViewById(R.id.tv_disable_speak_up);
        tv_start_room_recording = view.findViewById(R.id.tv_start_room_recording);
        lay_tv_disable_speak_up = view.findViewById(R.id.lay_tv_disable_speak_up);
        lay_tv_start_room_recording = view.findViewById(R.id.lay_tv_start_room_recording);
        tv_cancel = view.findViewById(R.id.tv_cancel);

        // Name, description, room-type and speak-up rows are always shown; only the recording row
        // is decided below.
        lay_change_room_type.setVisibility(View.VISIBLE);
        lay_tv_event_dic.setVisibility(View.VISIBLE);
        lay_tv_event_name.setVisibility(View.VISIBLE);
        lay_tv_disable_speak_up.setVisibility(View.VISIBLE);

        // The recording flag comes from LiveRoomActivity's static event, not from the event passed
        // in; "1" means recording is already on, so the start row is hidden.
        if (LiveRoomActivity.event_Detail_Fb.getIsRecording().equals("1")) {
            lay_tv_start_room_recording.setVisibility(View.GONE);

        } else {
            try {
                // The request is asynchronous, so the recording row keeps its layout visibility
                // until the reply arrives. The catch covers only exceptions thrown while starting
                // the request.
                getUserPermissions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tv_change_room_type.setOnClickListener(this);
        tv_event_dic.setOnClickListener(this);
        tv_event_name.setOnClickListener(this);
        tv_disable_speak_up.setOnClickListener(this);
        tv_start_room_recording.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // The label names the toggle action: speak-up currently equal to App.room_Speakup_Yes
        // shows "disable", and any other value shows "enable".
        if (event.getEnableSpeakup().equals(App.room_Speakup_Yes)) {
            tv_disable_speak_up.setText(context.getResources().getString(R.string.disable_speak_up));
        } else {
            tv_disable_speak_up.setText(context.getResources().getString(R.string.enable_speak_up));
        }
    }

    private void getUserPermissions() {
        // The token is read from preferences again through context, rather than taken from the
        // field set in onCreate.
        Call<UserPermissions> call = apiService.getUserPermissions(ApiClient.API_ENV, Utils.getStringPref(context, Utils.access_token));
        call.enqueue(new Callback<UserPermissions>() {
            @Override
            public void onResponse(Call<UserPermissions> call, Response<UserPermissions> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            // Here "1" in the permission data means the user may record, so the
                            // start row is shown; any other value hides it.
                            if (response.body().getData().getIsRecording().equals("1")) {
                                lay_tv_start_room_recording.setVisibility(View.VISIBLE);
                            } else {
                                lay_tv_start_room_recording.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // Parses the error body as JSON. Only a token_error of exactly "Invalid Access
                    // token" logs the user out, and only then is the spinner closed. A body
                    // without that key throws, and the exception is printed.
                    try {
                        String em = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(em);
                        String tokenError = jsonObject.getString("token_error");
                        if (tokenError.equals("Invalid Access token")) {
                            UserToken.logoutFromApp(context);

                            loadingDialog.cancelLoading();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserPermissions> call, Throwable t) {
                // On a network failure the spinner is closed and the call cancelled, and the
                // recording row keeps its current visibility.
                try {
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_change_room_type:

                // Each action below repeats the same three guards: attached fragment, connection,
                // and a host activity that is not finishing. If any guard fails, the sheet stays
                // open.
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {

                        if (!context.isFinishing()) {
                            // Shown with this sheet's child fragment manager and given this sheet;
                            // no dismiss follows, so the settings sheet stays open beneath it.
                            LiveRoomTypeChangeActionDialog liveRoomTypeChangeActionDialog = new LiveRoomTypeChangeActionDialog(context, event, LiveRoomActionDialog.this);
                            liveRoomTypeChangeActionDialog.show(getChildFragmentManager(), liveRoomTypeChangeActionDialog.getTag());
                        }

                    }
                }
                break;
            case R.id.tv_event_dic:
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        if (!context.isFinishing()) {
                            // "Description" selects description mode, since the edit dialog treats
                            // any value other than "Name" that way. It is a plain Dialog on the
                            // activity, so dismissing this sheet right after does not close it.
                            EventNameAndDisChnageDialog eventDisChnageDialog = new EventNameAndDisChnageDialog(context, event, LiveRoomActionDialog.this, "Description");
                            eventDisChnageDialog.show();
                            dismiss();
                        }
                    }
                }
                break;
            case R.id.tv_event_name:
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        if (!context.isFinishing()) {
                            // Exactly "Name" puts the edit dialog in name mode.
                            EventNameAndDisChnageDialog eventChnageNameDialog = new EventNameAndDisChnageDialog(context, event, LiveRoomActionDialog.this, "Name");
                            eventChnageNameDialog.show();
                            dismiss();
                        }
                    }
                }
                break;
            case R.id.tv_disable_speak_up:
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        if (!context.isFinishing()) {
                            // Passes the opposite of the current state: speak-up equal to
                            // App.room_Speakup_Yes passes false, and anything else passes true.
                            LiveRoomActivity.ChnageSpeakup(!event.getEnableSpeakup().equals(App.room_Speakup_Yes));
                            dismiss();
                        }
                    }
                }
                break;
            case R.id.tv_start_room_recording:
                if (getActivity() != null) {
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        if (!context.isFinishing()) {
                            // Hands over the event id and the recording row view itself, then
                            // closes the sheet.
                            LiveRoomActivity.startEventRecording(event.getEventId(), lay_tv_start_room_recording);
                            dismiss();
                        }
                    }
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
