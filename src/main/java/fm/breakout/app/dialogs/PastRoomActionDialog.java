/*
 * Bottom-sheet menu of actions on one past room: delete, hide, publish or make private, share its
 * link, or cancel. The caller passes the Event and its index in PastRoomFragment's static
 * completedEventList. onCreate builds the API service, loading dialog and access token,
 * onCreateView inflates the sheet and intiUI labels it from the event, and onClick routes each tap
 * to a network method or a share intent. Each network method enqueues a Retrofit call and, on a
 * status of 1, updates the shared list item or the passed event, refreshes PastRoomFragment's
 * static adapter and dismisses. Position must therefore still index the same list item when the
 * response arrives.
 */
package fm.breakout.app.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.R;
import fm.breakout.app.fragments.PastRoomFragment;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Event;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener itself, so one onClick serves all five text views and tells them
 * apart by view id.
 */
public class PastRoomActionDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * event and position must come from the three-argument constructor. onClick checks event for
     * null before every action except cancel.
     */
    Event event;
    TextView tvDelete, tvHide, cancel,tvPublish,tvShare;
    /**
     * Created in onCreate only while an activity is attached; deleteRoom replaces it with a new
     * instance before each delete call.
     */
    LoadingDialog loadingDialog;
    CallApi apiService;
    /**
     * Read once in onCreate from preferences under Utils.access_token and passed unchanged to
     * every API call made from this sheet.
     */
    String token;
    /**
     * Set only by the three-argument constructor; used as the context of the "Removed" toast after
     * a successful delete.
     */
    Context context;
    /**
     * Index into PastRoomFragment.completedEventList; every success handler reads or updates the
     * list item at this index.
     */
    int position;

    public PastRoomActionDialog(Context context, Event event, int position) {

        this.context = context;
        this.event = event;
        this.position = position;
    }

    /**
     * With this constructor event stays null and position 0, so every action except cancel is
     * skipped and intiUI leaves the publish and share rows as the layout defines them.
     */
    public PastRoomActionDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When no activity is attached, the style, loading dialog, API service and token all stay
        // unset, and later network calls would have no service or dialog to use.
        if (getActivity() != null) {
            setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.CoffeeDialog);
            loadingDialog = new LoadingDialog(getActivity());
            apiService = ApiClient.getClient().create(CallApi.class);
            token = Utils.getStringPref(getActivity(), Utils.access_token);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.past_room_dialog_item, container, false);
        // Wires the listeners and sets the labels; it must run before the sheet can receive any
        // tap.
        intiUI(v);
        return v;
    }

    private void intiUI(View view) {
        tvDelete = view.findViewById(R.id.tvDelete);
        tvHide = view.findViewById(R.id.tvHide);
        cancel = view.findViewById(R.id.cancel);
        tvPublish = view.findViewById(R.id.tvPublish);
        tvShare = view.findViewById(R.id.tvShare);

        tvHide.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        cancel.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        tvShare.setOnClickListener(this);

        if(getActivity() != null){

            // A publish value of 1 means the room is currently public, so the row offers the
            // opposite action; any other value, such as 0, offers publishing.
            if(event != null){
                if(event.getPublish() == 1){
                    tvPublish.setVisibility(View.VISIBLE);
                    tvPublish.setText("Make it private");
                }
                else {
                    tvPublish.setVisibility(View.VISIBLE);
                    tvPublish.setText("Publish for everyone");
                }
            }
            // The share row is shown whenever the link is non-null, including an empty string; it
            // is hidden only for null, which keeps the share action unreachable without a link.
            if(event != null){
                if(event.getShareableLink()!= null){
                    tvShare.setVisibility(View.VISIBLE);
                }
                else {
                    tvShare.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every action except cancel needs a non-null event, an attached activity and a network
        // connection; when offline the tap does nothing and shows no message.
        switch (view.getId()) {
            case R.id.tvDelete:
                if (event != null && getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext()))
                    deleteRoom(event.getEventId(), token, position);
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.tvHide:
                if (event != null && getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext()))
                    hideEvents(event.getEventId(),token,"Event Hide");
                break;
            case R.id.tvPublish:
                if (event != null && getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())){
                    // The label is set to the same text intiUI already chose, then the opposite
                    // server call is made: a published room goes through hideEvents with the toast
                    // "Event Private", and any other room goes through publishEvent.
                    if(event.getPublish() == 1){
                        tvPublish.setVisibility(View.VISIBLE);
                        tvPublish.setText("Make it private");
                        hideEvents(event.getEventId(),token,"Event Private");
                    }
                    else {
                        tvPublish.setVisibility(View.VISIBLE);
                        tvPublish.setText("Publish for everyone");
                        publishEvent(event.getEventId(),token);
                    }
                }
                break;
            case R.id.tvShare:
                if(event != null && getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext()))
                {
                    // Shares the link as plain text through ACTION_SEND, and the chooser lets the
                    // user pick the receiving app.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT,event.getShareableLink());
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser (intent, "Share Past Room"));
                }
                break;
        }
    }


    /**
     * restrictedPosition is the same value as the position field when called from onClick; only
     * this method takes the index as a parameter.
     */
    private void deleteRoom(String eventId, String token, int restrictedPosition) {
        //Showing the progress dialog
        loadingDialog = new LoadingDialog(getActivity());
        // The line before this builds a fresh LoadingDialog, so the cancelLoading calls in both
        // callbacks close the instance shown here.
        loadingDialog.showLoadingDialog();

        Call<AppContent> call = apiService.deleteCompletedEvents(ApiClient.API_ENV, token, eventId);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                // A 500 is handled before isSuccessful and shows the server_response alert; the
                // spinner is closed only when an activity is still attached, and the sheet stays
                // open.
                if (response.code() == 500) {
                    if (getActivity() != null) {
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    }
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent appContent = response.body();
                    // Only status 1 counts as success; any other status closes the spinner but
                    // leaves the list unchanged and the sheet open.
                    if (appContent.getStatus() == 1) {
                        // the item stays in the list and is only flagged as deleted
                        PastRoomFragment.completedEventList.get(restrictedPosition).setFlagDelete(true);

                        // The whole list is redrawn rather than one row, so the adapter can
                        // reflect the delete flag on the item at restrictedPosition.
                        PastRoomFragment.pastCompletedAdapter.notifyDataSetChanged();

                        // The toast uses the context from the constructor, but only while the
                        // fragment is still attached to an activity.
                        if (getActivity() != null)
                            Toast.makeText(context,"Removed",Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                } else {
                    // The error body is parsed as JSON, and only an error_code of 400 is acted on:
                    // the sheet closes, then the text under errors.eventId is shown, or else the
                    // text under errors.error. For example,
                    // {"error_code":400,"errors":{"error":"msg"}} shows "msg". Any other code
                    // leaves the sheet open, and parse or read failures are only printed.
                    try {
                        loadingDialog.cancelLoading();
                        String error = "" + response.errorBody().string();
                        JSONObject jObjError = new JSONObject(error);
                        if (jObjError.getInt("error_code") == 400) {
                            // Unlike publishEvent and hideEvents, delete closes the sheet only for
                            // a 400 error, not for every failed response.
                            dismiss();
                            JSONObject errors = jObjError.getJSONObject("errors");
                            if (errors.has("eventId")) {
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), errors.getString("eventId"), Toast.LENGTH_SHORT).show();
                            } else if (errors.has("error")) {
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), errors.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A transport or conversion failure only hides the spinner; the sheet stays open and
            // no message is shown. Exceptions during cleanup are printed and swallowed.
            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                try {
                    //hiding progress dialog
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reuses the LoadingDialog built in onCreate, so onCreate must have run with an activity
     * attached.
     */
    private void publishEvent(String eventId, String token) {
        //Showing the progress dialog
        loadingDialog.showLoadingDialog();

        // Sends the environment constant, the stored token and the event id; the server decides
        // whether the room becomes public.
        Call<AppContent> call = apiService.publishCompletedEvents(ApiClient.API_ENV, token, eventId);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.code() == 500) {
                    if (getActivity() != null) {
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    }
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent appContent = response.body();
                    // On success the passed event is marked published (1), and every other listed
                    // field is copied from the list item at position, so the row rebinds with the
                    // list's values plus the new publish state.
                    if (appContent.getStatus() == 1) {
                        event.setEventId(PastRoomFragment.completedEventList.get(position).getEventId());
                        event.setPublish(1L);
                        event.setHide(PastRoomFragment.completedEventList.get(position).getHide());
                        event.setShareableLink(PastRoomFragment.completedEventList.get(position).getShareableLink());
                        event.setEventName(PastRoomFragment.completedEventList.get(position).getEventName());
                        event.setEventDate(PastRoomFragment.completedEventList.get(position).getEventDate());
                        event.setEventTime(PastRoomFragment.completedEventList.get(position).getEventTime());
                        event.setEventType(PastRoomFragment.completedEventList.get(position).getEventType());
                        event.setDescription(PastRoomFragment.completedEventList.get(position).getDescription());
                        event.setAudioDescriptionUrl(PastRoomFragment.completedEventList.get(position).getAudioDescriptionUrl());
                        event.setRules(PastRoomFragment.completedEventList.get(position).getRules());
                        event.setChannelName(PastRoomFragment.completedEventList.get(position).getChannelName());
                        event.setChannelAccessToken(PastRoomFragment.completedEventList.get(position).getChannelAccessToken());
                        event.setChannelCreated(PastRoomFragment.completedEventList.get(position).getChannelCreated());
                        event.setChannelAccessTokenExpiryTime(PastRoomFragment.completedEventList.get(position).getChannelAccessTokenExpiryTime());
                        event.setEventScore(PastRoomFragment.completedEventList.get(position).getEventScore());
                        event.setRoomTag(PastRoomFragment.completedEventList.get(position).getRoomTag());
                        event.setNotifiedCount(PastRoomFragment.completedEventList.get(position).getNotifiedCount());
                        event.setHostedBy(PastRoomFragment.completedEventList.get(position).getHostedBy());
                        // Passing the event as the payload refreshes only that one row, and the
                        // adapter's payload-aware bind receives the updated object.
                        PastRoomFragment.pastCompletedAdapter.notifyItemChanged(position,event);
                        // The dismiss and the toast both depend on an attached activity, so a
                        // detached fragment is left as it is.
                        if (getActivity() != null) {
                            dismiss();
                            Toast.makeText(getActivity(), "Event Published", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    try {
                        loadingDialog.cancelLoading();
                        // Here the sheet closes before the error body is read, so any non-500
                        // failure closes it, whatever the error_code.
                        dismiss();
                        String error = "" + response.errorBody().string();
                        JSONObject jObjError = new JSONObject(error);
                        if (jObjError.getInt("error_code") == 400) {
                            JSONObject errors = jObjError.getJSONObject("errors");
                            if (errors.has("eventId")) {
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), errors.getString("eventId"), Toast.LENGTH_SHORT).show();
                            } else if (errors.has("error")) {
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), errors.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // As in deleteRoom, a failed call only hides the spinner and leaves the sheet open
            // without a message.
            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                try {
                    //hiding progress dialog
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Serves both the hide row and the make-private branch of the publish row; both send the same
     * request, and message only changes the toast text.
     */
    private void hideEvents(String eventId, String token, String message) {
        //Showing the progress dialog
        loadingDialog.showLoadingDialog();
        Call<AppContent> call = apiService.hideEvents(ApiClient.API_ENV,token, eventId);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.code() == 500) {
                    if (getActivity() != null) {
                        loadingDialog.cancelLoading();
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    }
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    AppContent appContent = response.body();
                    if (appContent.getStatus() == 1) {
                        if (appContent.getStatus() == 1) {
                            event.setEventId(PastRoomFragment.completedEventList.get(position).getEventId());
                            // Whichever row started the call, the local copy is marked not
                            // published (0) and hidden (1). Every other field is copied from the
                            // list item at position before that row is refreshed.
                            event.setPublish(0L);
                            event.setHide(1L);
                            event.setShareableLink(PastRoomFragment.completedEventList.get(position).getShareableLink());
                            event.setEventName(PastRoomFragment.completedEventList.get(position).getEventName());
                            event.setEventDate(PastRoomFragment.completedEventList.get(position).getEventDate());
                            event.setEventTime(PastRoomFragment.completedEventList.get(position).getEventTime());
                            event.setEventType(PastRoomFragment.completedEventList.get(position).getEventType());
                            event.setDescription(PastRoomFragment.completedEventList.get(position).getDescription());
                            event.setAudioDescriptionUrl(PastRoomFragment.completedEventList.get(position).getAudioDescriptionUrl());
                            event.setRules(PastRoomFragment.completedEventList.get(position).getRules());
                            event.setChannelName(PastRoomFragment.completedEventList.get(position).getChannelName());
                            event.setChannelAccessToken(PastRoomFragment.completedEventList.get(position).getChannelAccessToken());
                            event.setChannelCreated(PastRoomFragment.completedEventList.get(position).getChannelCreated());
                            event.setChannelAccessTokenExpiryTime(PastRoomFragment.completedEventList.get(position).getChannelAccessTokenExpiryTime());
                            event.setEventScore(PastRoomFragment.completedEventList.get(position).getEventScore());
                            event.setRoomTag(PastRoomFragment.completedEventList.get(position).getRoomTag());
                            event.setNotifiedCount(PastRoomFragment.completedEventList.get(position).getNotifiedCount());
                            event.setHostedBy(PastRoomFragment.completedEventList.get(position).getHostedBy());
                            PastRoomFragment.pastCompletedAdapter.notifyItemChanged(position,event);
                            dismiss();
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Error handling matches publishEvent: the spinner and sheet close first, then
                    // a 400 error body shows its eventId or error message as a toast.
                    try {
                        loadingDialog.cancelLoading();
                        dismiss();
                        String error = "" + response.errorBody().string();
                        JSONObject jObjError = new JSONObject(error);
                        if (jObjError.getInt("error_code") == 400) {
                            JSONObject errors = jObjError.getJSONObject("errors");
                            if (errors.has("eventId")) {
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), errors.getString("eventId"), Toast.LENGTH_SHORT).show();
                            } else if (errors.has("error")) {
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), errors.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed call closes only the spinner; the sheet remains open for another attempt.
            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                try {
                    //hiding progress dialog
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
