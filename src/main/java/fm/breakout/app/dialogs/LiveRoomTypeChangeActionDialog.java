/*
 * Shows a bottom sheet that switches a live room's type among public, social and private. onCreate
 * prepares the loading dialog, API client and stored token, and onCreateView inflates the layout,
 * wires the click handlers and hides the option matching the event's current type. A tap on an
 * option sends the new type with the event's id, name and description, then closes this sheet and
 * the parent action dialog at once, without waiting for the reply. A reply with status 1 pushes
 * the server's returned type into LiveRoomActivity's static label and icon through
 * App.CheckRoomType.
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
import fm.breakout.app.models.EventTypeChange;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveRoomTypeChangeActionDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    TextView tv_room_public,tv_room_social,tv_room_private,tv_cancel,tv_title;
    LinearLayout lay_tv_room_social,lay_tv_room_public,lay_tv_room_private;
    EventDetailFb event;
    Activity context;
    String token;
    /**
     * Parent sheet that is closed together with this one on any option or on cancel.
     */
    LiveRoomActionDialog liveRoomActionDialog;
    CallApi apiService;
    LoadingDialog loadingDialog;
    /**
     * Overwritten from the event on each view creation; null or any value other than the three
     * known types leaves every row as the layout inflated it.
     */
    String CurrentType="";

    public LiveRoomTypeChangeActionDialog(){
    }

    /**
     * Required before showing: onCreateView reads event, and the click handler dismisses
     * liveRoomActionDialog.
     */
    public LiveRoomTypeChangeActionDialog(Activity context, EventDetailFb event, LiveRoomActionDialog liveRoomActionDialog) {
        this.context=context;
        this.event=event;
        this.liveRoomActionDialog=liveRoomActionDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style, loading dialog, client and token are only set while attached, and UpdateEventType
        // relies on all of them.
        if (getActivity()!=null){
            setStyle(STYLE_NO_FRAME, R.style.CoffeeDialog);
            loadingDialog=new LoadingDialog(getActivity());
            apiService= ApiClient.getClient().create(CallApi.class);
            // Read once, so a token changed while the sheet is open is not picked up.
            token= Utils.getStringPref(getActivity(), Utils.access_token);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_room_dialog_item, container, false);
        // intiUI must run first because setViewToChange toggles the row layouts it looks up.
        intiUI(view);
        setViewToChange();
        return view;
    }

    private void setViewToChange() {

        // Example: type "social" hides the social row and leaves public and private as choices, so
        // the current type cannot be picked again.
        CurrentType=event.getEventType();
        if (CurrentType != null) {
            switch (CurrentType) {
                case "social":
                    lay_tv_room_public.setVisibility(View.VISIBLE);
                    lay_tv_room_social.setVisibility(View.GONE);
                    lay_tv_room_private.setVisibility(View.VISIBLE);
                    break;
                case "private":
                    lay_tv_room_public.setVisibility(View.VISIBLE);
                    lay_tv_room_social.setVisibility(View.VISIBLE);
                    lay_tv_room_private.setVisibility(View.GONE);
                    break;
                case "public":
                    lay_tv_room_public.setVisibility(View.GONE);
                    lay_tv_room_social.setVisibility(View.VISIBLE);
                    lay_tv_room_private.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    private void intiUI(View view) {
        tv_title= view.findViewById(R.id.tv_title);
        tv_title.setText(getText(R.string.room_setting));
       lay_tv_room_private= view.findViewById(R.id.lay_tv_room_private);
       lay_tv_room_social= view.findViewById(R.id.lay_tv_room_social);
       lay_tv_room_public= view.findViewById(R.id.lay_tv_room_public);
       tv_room_public = view.findViewById(R.id.tv_room_public);
        tv_room_social = view.findViewById(R.id.tv_room_social);
        tv_room_private = view.findViewById(R.id.tv_room_private);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        // Listeners go on the TextViews, not on the surrounding rows.
        tv_room_public.setOnClickListener(this);
        tv_room_social.setOnClickListener(this);
        tv_room_private.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_room_public:
                // Offline or detached, the tap does nothing and both sheets stay open.
                if (getActivity()!=null&&Utils.isInternetAvailable(getActivity().getApplicationContext())){
                    // Name and description are sent unchanged, so only the type differs from the
                    // event as loaded.
                    UpdateEventType(event.getEventId(),"public",event.getEventName(),event.getDescription());
                    // Dismissed right after enqueueing, so the reply is handled after both sheets
                    // are gone.
                    dismiss();
                    liveRoomActionDialog.dismiss();
                }
                break;
            case R.id.tv_room_social:
                if (getActivity()!=null&&Utils.isInternetAvailable(getActivity().getApplicationContext())){
                    UpdateEventType(event.getEventId(),"social",event.getEventName(),event.getDescription());
                    dismiss();
                    liveRoomActionDialog.dismiss();
                }
                break;
            case R.id.tv_room_private:
                if (getActivity()!=null&&Utils.isInternetAvailable(getActivity().getApplicationContext())){
                    UpdateEventType(event.getEventId(),"private",event.getEventName(),event.getDescription());
                    dismiss();
                    liveRoomActionDialog.dismiss();
                }
                break;
            // Cancel closes both sheets without sending anything.
            case R.id.tv_cancel:
                dismiss();
               liveRoomActionDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading dialog, then enqueues the update; Retrofit runs these callbacks on the
     * Android main thread, and each branch hides the loading dialog again.
     */
    private void UpdateEventType(String eventId, String eventType, String eventName, String description) {
        loadingDialog.showLoadingDialog();
          apiService.updateeventtype(ApiClient.API_ENV,token,eventId, eventType,eventName,description).enqueue(new Callback<EventTypeChange>() {
              @Override
              public void onResponse(@NonNull Call<EventTypeChange> call, @NonNull Response<EventTypeChange> response) {
                  // A 500 is checked before isSuccessful() and also shows the server alert.
                  if (response.code()==500){
                      loadingDialog.cancelLoading();
                      if (getActivity()!=null){
                          Utils.AlertMessage(getActivity(),getActivity().getResources().getString(R.string.server_response));
                      }

                  }else if (response.isSuccessful()) {
                      loadingDialog.cancelLoading();
                      // Only status 1 changes the room label; any other status is dropped without
                      // a message.
                      if (response.body().getStatus() ==1){
                          // Uses the type the server returns rather than the requested one, and
                          // the activity passed to the constructor, since the fragment is usually
                          // dismissed by now.
                          App.CheckRoomType(context, response.body().getData().getEventType(),
                                  LiveRoomActivity.tv_room_type, LiveRoomActivity.ivRooType);

                      }

                  } else {
                      // Other non-success codes only hide the loading dialog.
                      loadingDialog.cancelLoading();
                  }
              }
              @Override
              public void onFailure(@NonNull Call<EventTypeChange> call, @NonNull Throwable t) {
                  // Failures hide the loading dialog and cancel the call; an exception there is
                  // only printed.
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
