/*
 * Shows a bottom sheet of actions for one wall post (edit, remove, copy link, report, cancel), all
 * driven by the arguments bundle the caller sets before showing it. onCreate prepares the API
 * service, the loading dialog, the application context and the host callback. onCreateView picks
 * the visible actions from the "ispost" flag. onClick sends each tap to an editor screen, a remove
 * confirmation, the clipboard or the report screen. Removal goes through deletePost, whose
 * asynchronous callback flags the entry in ShareActivityAdapter's static list, clears cached feed
 * preferences and then notifies the host activity through callDelete.
 */
package fm.breakout.app.dialogs;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.AllShareUserPostActivity;
import fm.breakout.app.R;
import fm.breakout.app.ReportUserActivity;
import fm.breakout.app.ShareWallPostActivity;
import fm.breakout.app.UpdateWallPostActivity;
import fm.breakout.app.adapters.ShareActivityAdapter;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must implement callDelete, and the arguments bundle carries every post value
 * the actions need.
 */
public class EditDeleteShareActivity extends BottomSheetDialogFragment implements View.OnClickListener {
    TextView editActivityTv, deleteActivityTv, copyActivityLinkTv, reportActivityTv, cancel;
    /**
     * Divider views that are shown and hidden together with the edit and remove rows.
     */
    View viewDelete, viewEdit;
    CallApi apiService;
    LoadingDialog loadingDialog;
    /**
     * The host activity, cast in onCreate and told to reload after the server confirms a removal.
     */
    callDelete calldelete;
    /**
     * The application context is kept because the sheet is dismissed before deletePost's callback
     * runs, so getActivity() may be null by then while toasts and preference writes still need a
     * context.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment applies its style when it builds the dialog, so the style has to be set
        // here in onCreate rather than in onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CoffeeDialog);
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(getActivity());
        context = getActivity().getApplicationContext();
        // Creation fails with a ClassCastException when the host activity does not implement
        // callDelete, so deletePost can call calldelete without a check.
        try {
            calldelete = (callDelete) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement myCallBack");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_delete_post, container, false);
        editActivityTv = view.findViewById(R.id.editActivityTv);
        deleteActivityTv = view.findViewById(R.id.deleteActivityTv);
        copyActivityLinkTv = view.findViewById(R.id.copyActivityLinkTv);
        reportActivityTv = view.findViewById(R.id.reportActivityTv);
        cancel = view.findViewById(R.id.cancel);
        viewDelete = view.findViewById(R.id.viewDelete);
        viewEdit = view.findViewById(R.id.viewEdit);

        editActivityTv.setOnClickListener(this);
        deleteActivityTv.setOnClickListener(this);
        copyActivityLinkTv.setOnClickListener(this);
        reportActivityTv.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // Without arguments, every row keeps the visibility set in the layout.
        if (getArguments() != null){
            // If ispost is false, or absent because getBoolean defaults to false, only copy link,
            // report and cancel stay visible.
            if (!getArguments().getBoolean("ispost")){
                editActivityTv.setVisibility(View.GONE);
                deleteActivityTv.setVisibility(View.GONE);
                reportActivityTv.setVisibility(View.VISIBLE);
                viewDelete.setVisibility(View.GONE);
                viewEdit.setVisibility(View.GONE);

            }else {
                editActivityTv.setVisibility(View.VISIBLE);
                deleteActivityTv.setVisibility(View.VISIBLE);
                reportActivityTv.setVisibility(View.GONE);
                viewDelete.setVisibility(View.VISIBLE);
                viewEdit.setVisibility(View.VISIBLE);

            }

        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // Each action first checks getActivity(), because intents and dialogs need an attached
        // activity.
        switch (view.getId()){
            case R.id.editActivityTv :{
                 if (getActivity() != null){
                     // When offline, no editor opens, but the sheet is still dismissed below.
                     if (Utils.isInternetAvailable(getActivity().getApplicationContext())){
                         Intent intent = null;
                         // Unlike onCreateView, this path assumes a non-null arguments bundle.
                         // Is_share selects the shared-post editor.
                         if (getArguments().getBoolean("Is_share")) {
                             intent = new Intent(getActivity(), AllShareUserPostActivity.class);
                             // wallIdData carries the attachmentId value, and the same string is
                             // sent again as attachmentId.
                             intent.putExtra("wallIdData", getArguments().getString("attachmentId"));
                             intent.putExtra("userName", getArguments().getString("userName"));
                             intent.putExtra("isVerified", getArguments().getString("isVerified"));
                             intent.putExtra("wallpostText", getArguments().getString("wallpostText"));
                             intent.putExtra("wallType", getArguments().getString("wallType"));
                             intent.putExtra("attachmentId", getArguments().getString("attachmentId"));
                             intent.putExtra("wallpostId", getArguments().getString("wallpostId"));
                             intent.putExtra("Is_share_edit", "Is_share_edit");
                             intent.putExtra("audioUrl", getArguments().getString("audioUrl"));
                             intent.putExtra("brandName", getArguments().getString("brandName"));
                             intent.putExtra("brandLogo", getArguments().getString("brandLogo"));

                             // An absent flag_TimelineShare reads as false, so flag defaults to
                             // "upEvent".
                             if (getArguments().getBoolean("flag_TimelineShare")) {
                                 intent.putExtra("flag", "TimelineShare");
                             } else {
                                 intent.putExtra("flag", "upEvent");

                             }

                         } else {

                             // The plain editor gets the id under the key wallpost_id, not
                             // wallpostId, and feedTribe is the string "false" here.
                             intent = new Intent(getActivity(), UpdateWallPostActivity.class);
                             intent.putExtra("feedTribe", "false");
                             intent.putExtra("flag", "NoEvent");
                             intent.putExtra("wallpost_id", getArguments().getString("wallpostId"));
                             intent.putExtra("audioUrl", getArguments().getString("audioUrl"));
                             intent.putExtra("wallpostText", getArguments().getString("wallpostText"));
                             intent.putExtra("wallType", getArguments().getString("wallType"));
                             intent.putExtra("attachmentId", getArguments().getString("attachmentId"));
                             intent.putExtra("AttachmentType", getArguments().getString("AttachmentType"));
                             intent.putExtra("MediaUrl", getArguments().getString("MediaUrl"));
                             intent.putExtra("is_recording", getArguments().getString("is_recording"));
                             intent.putExtra("brandName", getArguments().getString("brandName"));
                             intent.putExtra("brandLogo", getArguments().getString("brandLogo"));
                         }
                         startActivity(intent);
                     }

                     // The sheet is dismissed whether or not there is a connection.
                     getDialog().dismiss();

                 }
            }break;

            case R.id.deleteActivityTv :{
                if (getActivity() != null){
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        // The confirmation dialog is built on the activity, not on the sheet, so
                        // it stays on screen after the sheet is dismissed.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Back presses and outside taps do not close it, so only the two buttons
                        // can.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_comman_aleart);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        TextView tv_title = dialog.findViewById(R.id.tv_title);
                        TextView tv_message = dialog.findViewById(R.id.tv_message);

                        final TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
                        TextView tv_ok = dialog.findViewById(R.id.tv_ok);
                        tv_title.setText("Remove");
                        tv_message.setText("Are you sure you want to remove post?");

                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });
                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without a wallpostId no request is sent, but the dialog still
                                // closes. If the caller did not set position, it defaults to 0,
                                // which names the first list entry.
                                if (getArguments().getString("wallpostId") != null){
                                    deletePost(Utils.getStringPref(context, Utils.access_token), getArguments().getString("wallpostId"), getArguments().getInt("position"));

                                }
                                dialog.dismiss();

                            }
                        });
                        dialog.show();
                    }
                    // The sheet closes at once, so the confirmation and the delete callback both
                    // run while this fragment is dismissed.
                    getDialog().dismiss();

                } }break;

                case R.id.copyActivityLinkTv :{
                    if (getActivity() != null){
                        if (Utils.isInternetAvailable(getActivity().getApplicationContext())){
                            // Copies the shareURL argument as plain text. When offline, nothing is
                            // copied, yet the sheet still closes.
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(getArguments().getString("shareURL"));
                            Toast.makeText(getActivity(), "Copied...", Toast.LENGTH_SHORT).show();

                        }

                        getDialog().dismiss();

                    }
                }break;

                case R.id.reportActivityTv :{
                    if (getActivity() != null){
                        if (Utils.isInternetAvailable(getActivity().getApplicationContext())){

                            // The report screen opens only when a wallpostId is present, and that
                            // id is forwarded as wallID.
                            if (getArguments().getString("wallpostId") != null){
                                Intent intent = new Intent(getActivity(), ReportUserActivity.class);
                                intent.putExtra("wallID", getArguments().getString("wallpostId"));
                                startActivity(intent);

                            }

                            getDialog().dismiss();

                        }

                    }
                }break;

            case R.id.cancel :{
                    if (getActivity() != null){
                        getDialog().dismiss();

                    }
                }break;
        }
    }

    /**
     * Sends the removal request for wallpostId with the stored access token. On a confirmed result
     * it flags entry position as deleted rather than taking it out of the list, then refreshes the
     * screen and the cached state.
     */
    private void deletePost(String access_token, String wallpostId, final int position) {
        // Closed in every response branch and on failure, whether or not the sheet is still
        // attached.
        loadingDialog.showLoadingDialog();
        Call<AppContent> callDeletePost = apiService.deleteWallPost(ApiClient.API_ENV, access_token,
                wallpostId);
        callDeletePost.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                // A 500 is handled before isSuccessful. The alert needs a live activity; otherwise
                // a toast on the saved application context is shown.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    if (getActivity() != null) {
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    } else {
                        Toast.makeText(context, context.getString(R.string.server_response), Toast.LENGTH_SHORT).show();
                    }
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    // Success needs both a 2xx code and status 1 in the body. Any other status
                    // only closes the loader, with no message.
                    if (response.body() != null && response.body().getStatus() == 1) {
                        // position indexes the static list in ShareActivityAdapter, so it must
                        // still point at the same post. An index past the end throws
                        // IndexOutOfBoundsException.
                        ShareActivityAdapter.mDataList.get(position).setFlagDelete(true);
                        // This static adapter on ShareWallPostActivity redraws its rows so the
                        // flagged entry is shown as removed.
                        ShareWallPostActivity.allCommentLikeAdapter.notifyDataSetChanged();
                        // Sets refreshData to "refresh" and clears the four cached LIVE_*
                        // preferences before the host is notified.
                        Utils.setStringPref(context, Utils.refreshData, "refresh");
                        Utils.removeStringPref(context, Utils.LIVE_FEED);
                        Utils.removeStringPref(context, Utils.LIVE_ACTIVITY);
                        Utils.removeStringPref(context, Utils.LIVE_PAGE);
                        Utils.removeStringPref(context, Utils.LIVE_PAGE_ACTIVITY);
                        // The host callback runs only after the list and the preferences have been
                        // updated.
                        calldelete.deleteReload();
                        Toast.makeText(context, "Post is Removed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loadingDialog.cancelLoading();
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // A network failure shows no message; only the loader is closed.
                call.cancel();
                loadingDialog.cancelLoading();

            }
        });
    }

    /**
     * Implemented by the host activity. deleteReload is called once for each removal the server
     * confirms.
     */
    public interface  callDelete{
        void deleteReload();
    }
}
