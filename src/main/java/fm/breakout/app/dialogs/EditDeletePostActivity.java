/*
 * Bottom-sheet menu of actions on one wall post: edit, delete, copy link, report and cancel. The
 * arguments bundle drives it: "ispost" picks which rows onCreateView shows, and onClick reads the
 * same bundle to fill the edit or report Intent extras, the clipboard text, and the post id and
 * list position used for deletion. Deletion first asks in a separate confirmation Dialog, then
 * deletePost sends the request through Retrofit. When the server reports status 1, it flags the
 * item at that position in ActivityFeedAdapter's static list, refreshes ActivityFragment's adapter
 * and clears cached feed preference keys.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.AllShareUserPostActivity;
import fm.breakout.app.R;
import fm.breakout.app.ReportUserActivity;
import fm.breakout.app.UpdateWallPostActivity;
import fm.breakout.app.adapters.ActivityFeedAdapter;
import fm.breakout.app.fragments.ActivityFragment;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.MData;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditDeletePostActivity extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Looked up in onCreateView. After that, only their ids matter, in onClick's switch.
     */
    TextView editActivityTv, deleteActivityTv, copyActivityLinkTv, reportActivityTv, cancel;
    View viewDelete, viewEdit;
    /**
     * Retrofit service built once in onCreate and reused by deletePost.
     */
    CallApi apiService;
    /**
     * Shown at the start of deletePost and hidden again in every response branch and in onFailure.
     */
    LoadingDialog loadingDialog;
    /**
     * Application context kept so the delete callback can still read preferences and show toasts
     * when getActivity() has become null, as the 500 branch allows for.
     */
    Context context;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-frame style with the app's dialog theme for the bottom sheet.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CoffeeDialog);
        apiService = ApiClient.getClient().create(CallApi.class);
        // getActivity() is called here, so this relies on the fragment already being attached when
        // onCreate runs.
        loadingDialog = new LoadingDialog(getActivity());
        context = getActivity().getApplicationContext();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        // With no arguments at all, no visibility is changed, and every row keeps whatever the
        // layout declares.
        if (getArguments() != null) {
            // A missing "ispost" reads as false, giving the report-only layout. False hides edit
            // and delete (and their separators) and shows report. True does the reverse. Copy link
            // and cancel are never touched here.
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
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.editActivityTv:
                if (getActivity() != null){
                    // The sheet closes before the connectivity check, so when offline it simply
                    // closes with no screen opened.
                    getDialog().dismiss();
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        // Shared posts open the share editor, where "wallIdData" is filled from
                        // "attachmentId" rather than from "wallpostId". Plain posts open
                        // UpdateWallPostActivity, which receives the post id under the key
                        // "wallpost_id".
                        if (getArguments().getBoolean("Is_share")) {
                            intent = new Intent(getActivity(), AllShareUserPostActivity.class);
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
                            // A missing "flag_TimelineShare" reads as false, so the editor gets
                            // "upEvent".
                            if (getArguments().getBoolean("flag_TimelineShare")) {
                                intent.putExtra("flag", "TimelineShare");
                            } else {
                                intent.putExtra("flag", "upEvent");
                            }
                        } else {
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
                }
                break;
            case R.id.deleteActivityTv:
                if (getActivity() != null){
                    // The confirmation appears only when online. Either way, the sheet itself is
                    // dismissed at the end of this case.
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Not cancelable, so back presses and outside taps cannot close it; only
                        // the two buttons can.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_comman_aleart);
                        // Transparent window background so only the custom layout's own background
                        // is visible.
                        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView title = dialog.findViewById(R.id.tv_title);
                        TextView message = dialog.findViewById(R.id.tv_message);
                        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
                        TextView tv_ok = dialog.findViewById(R.id.tv_ok);
                        title.setText("Remove");
                        message.setText("Are you sure you want to remove post?");
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without a "wallpostId" the confirmation just closes and no
                                // request is sent. A missing "position" reads as 0.
                                if (getArguments().getString("wallpostId") != null) {
                                    deletePost(Utils.getStringPref(context, Utils.access_token), getArguments().getString("wallpostId"),getArguments().getInt("position"));
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    // The confirmation was built on the activity's context, so dismissing the
                    // sheet here leaves it on screen. Its OK handler later still reads this
                    // fragment's arguments.
                    getDialog().dismiss();
                }
                break;
            case R.id.copyActivityLinkTv:
                if (getActivity() != null) {
                    getDialog().dismiss();
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        // Uses the older android.content.ClipboardManager text API. A null
                        // "shareURL" is passed straight to setText.
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(getArguments().getString("shareURL"));
                        Toast.makeText(getActivity(), "Copied...", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.reportActivityTv:
                if (getActivity() != null){
                    getDialog().dismiss();
                    if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                        // Reporting needs a post id. Without one the sheet closes and nothing
                        // opens.
                        if (getArguments().getString("wallpostId") != null) {
                            intent = new Intent(getActivity(), ReportUserActivity.class);
                            intent.putExtra("wallID", getArguments().getString("wallpostId"));
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.cancel:
                if (getActivity() != null)
                    getDialog().dismiss();
                break;
        }
    }
    /**
     * Shows the loader, then enqueues the delete asynchronously; Retrofit on Android delivers
     * onResponse and onFailure on the main thread. pos is an index into
     * ActivityFeedAdapter.mDataList and must still be valid when the response arrives.
     */
    private void deletePost(String token, final String wallpostId, int pos) {
            loadingDialog.showLoadingDialog();
        apiService.deleteWallPost(ApiClient.API_ENV, token, wallpostId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                // A 500 gets its own message: an alert when an activity is available, otherwise a
                // toast through the application context. Any other non-success code only hides the
                // loader.
                if (response.code()==500){
                    loadingDialog.cancelLoading();
                    if (getActivity()!=null) {
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.server_response), Toast.LENGTH_SHORT).show();
                    }
                }else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    // Only status 1 counts as a deletion. If strPass is anything other than "Old",
                    // the server deletes the post but the list shown here stays unchanged.
                    if (response.body() != null && response.body().getStatus() == 1) {
                        if (ActivityFeedAdapter.strPass.equals("Old")) {
                            // The item is flagged rather than removed, so positions of the other
                            // items stay the same. For example, pos 3 flags the fourth entry, and
                            // notifyDataSetChanged redraws the list.
                            MData mData = ActivityFeedAdapter.mDataList.get(pos);
                            mData.setFlagDelete(true);
                            ActivityFragment.allCommentLikeAdapter.notifyDataSetChanged();
                            // Sets the refresh flag and drops the four cached live feed, activity
                            // and page keys, so those screens no longer hold the deleted post.
                            Utils.setStringPref(context, Utils.refreshData, "refresh");
                            Utils.removeStringPref(context, Utils.LIVE_FEED);
                            Utils.removeStringPref(context, Utils.LIVE_ACTIVITY);
                            Utils.removeStringPref(context, Utils.LIVE_PAGE);
                            Utils.removeStringPref(context, Utils.LIVE_PAGE_ACTIVITY);
                            Toast.makeText(context, "Post is Removed", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    loadingDialog.cancelLoading();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppContent> call, @NonNull Throwable t) {
                // Cancels the call and hides the loader; no message is shown to the user on
                // network failure.
                call.cancel();
                loadingDialog.cancelLoading();
            }
        });
    }
}
