/*
 * Bottom sheet that offers two ways to share a post: reposting inside the app through
 * AllShareUserPostActivity, or sending the post's link through the system share chooser. Post
 * details arrive through the constructor and survive recreation because onSaveInstanceState writes
 * them and onCreate reads them back under the same bundle keys. Tribe context arrives separately
 * as fragment arguments. When a "tribeID" argument exists, the texts switch to tribe wording and
 * check_validation decides whether the in-app option is visible. Each option dismisses the sheet
 * after its click.
 */
package fm.breakout.app.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.AllShareUserPostActivity;
import fm.breakout.app.R;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;

public class SharePostDialog extends BottomSheetDialogFragment {
    LinearLayout llShareMyPost, llShareOther;
    /**
     * All but sharedLink are passed unchanged to the in-app share screen; sharedLink is the only
     * value the external share sends.
     */
    String userName, sharedLink, wallIdData, isVerified, AttachmentID, flag, wallType, tribeId;
    CallApi apiService;
    TextView tvSharetext, tvDetailstext, tvFollowerstext, tvMoreShare;
    Context mcontext;

    /**
     * The framework recreates fragments through this constructor. All fields are then null,
     * including sharedLink and wallIdData, until onCreate restores them from the saved state.
     */
    public SharePostDialog() {
    }

    /**
     * The parameter order differs from the field order: wallType comes before attachmentID.
     * tribeId is not set here; onCreateView reads it from the arguments.
     */
    public SharePostDialog(String wallpostId, String userName, String sharedLink, String isVerified, String wallType, String attachmentID, String flag) {
        this.wallIdData = wallpostId;
        this.userName = userName;
        this.sharedLink = sharedLink;
        this.isVerified = isVerified;
        AttachmentID = attachmentID;
        this.wallType = wallType;
        this.flag = flag;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation: the saved values replace the null fields left by the
        // no-argument constructor. The keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            wallIdData = savedInstanceState.getString("wallpostId");
            userName = savedInstanceState.getString("userName");
            sharedLink = savedInstanceState.getString("sharedLink");
            isVerified = savedInstanceState.getString("isVerified");
            wallType = savedInstanceState.getString("wallType");
            AttachmentID = savedInstanceState.getString("attachmentId");
            flag = savedInstanceState.getString("flag");
        }
        // The no-frame style has to be set here, before the dialog is built. The API client and
        // context are prepared only while an activity is attached.
        if (getActivity() != null) {
            setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.MyBottomSheetDialogTheme);
            apiService = ApiClient.getClient().create(CallApi.class);
            mcontext = getContext();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The field wallIdData is stored under "wallpostId" and AttachmentID under "attachmentId";
        // onCreate reads them back under the same names.
        outState.putString("wallpostId", wallIdData);
        outState.putString("userName", userName);
        outState.putString("sharedLink", sharedLink);
        outState.putString("isVerified", isVerified);
        outState.putString("wallType", wallType);
        outState.putString("attachmentId", AttachmentID);
        outState.putString("flag", flag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_post_bottom_dialog, container, false);
        // getDialog is null when the fragment is not shown as a dialog. Expanding the sheet shows
        // all of it at once instead of a partial height.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = dialog.getBehavior();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        }
        tvDetailstext = (TextView) view.findViewById(R.id.tvDetailstext);
        tvFollowerstext = (TextView) view.findViewById(R.id.tvFollowerstext);
        tvSharetext = (TextView) view.findViewById(R.id.tvSharetext);
        tvMoreShare = (TextView) view.findViewById(R.id.tvMoreShare);


        llShareMyPost = (LinearLayout) view.findViewById(R.id.llShareMyPost);
        llShareOther = (LinearLayout) view.findViewById(R.id.llShareOther);


        // The arguments must be set. A tribe share is marked only by a non-null "tribeID"; without
        // one, the default texts stay and llShareMyPost keeps its layout visibility.
        if (getArguments().getString("tribeID") != null) {
            tribeId = getArguments().getString("tribeID");
            tvSharetext.setText(getActivity().getString(R.string.share_tribe1));
            tvDetailstext.setText(getActivity().getString(R.string.share_tribe_sub));
            tvMoreShare.setText(getActivity().getString(R.string.more_option));
            tvFollowerstext.setText(getActivity().getString(R.string.more_option_sub));


            check_validation();
        }


        llShareMyPost.setOnClickListener(v -> {
            if (getActivity() != null) {
                if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    // The extras reuse the saved-state key names plus "tribeID", which stays null
                    // for shares that are not tribe shares.
                    Intent intent = new Intent(getContext(), AllShareUserPostActivity.class);
                    intent.putExtra("attachmentId", AttachmentID);
                    intent.putExtra("userName", userName);
                    intent.putExtra("isVerified", isVerified);
                    intent.putExtra("wallType", wallType);
                    intent.putExtra("flag", flag);
                    intent.putExtra("wallpostId", wallIdData);
                    intent.putExtra("tribeID", tribeId);

                    startActivity(intent);
                }
            }
            // The sheet closes even when no connection is found and no screen was opened.
            dismiss();
        });
        llShareOther.setOnClickListener(v -> {
            if (getActivity() != null) {
                if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    // The link travels as EXTRA_TEXT. The "flag" extra also goes to whichever app
                    // the user picks in the chooser.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, sharedLink);
                    intent.putExtra("flag", "other_post");
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, "Share via"));
                }
            }

            dismiss();

        });

        return view;

    }

    /**
     * Sets the visibility of the in-app share option from string arguments. "tcCreatedBy" equal to
     * "true" together with "post_role" equal to "joined" always shows it; otherwise "post_rule"
     * decides. With "admins", only "isTAdmin" equal to "1" shows it; with "tribemembers",
     * "post_role" must also be "joined"; any other rule hides it. Example: tcCreatedBy "false",
     * post_rule "tribemembers" and post_role "joined" show the option. The comparisons ignore
     * case, and every key that gets read must be present.
     */
    public void check_validation() {

        if (getArguments().getString("tcCreatedBy").equalsIgnoreCase("true") && getArguments().getString("post_role").equalsIgnoreCase("joined")) {
            llShareMyPost.setVisibility(View.VISIBLE);
        } else {
            if (getArguments().getString("post_rule").equalsIgnoreCase("admins")) {

                if (getArguments().getString("isTAdmin").equalsIgnoreCase("1")) {
                    llShareMyPost.setVisibility(View.VISIBLE);
                } else {
                    llShareMyPost.setVisibility(View.GONE);
                }
            } else if (getArguments().getString("post_rule").equalsIgnoreCase("tribemembers") && getArguments().getString("post_role").equalsIgnoreCase("joined")) {
                llShareMyPost.setVisibility(View.VISIBLE);
            } else {
                llShareMyPost.setVisibility(View.GONE);
            }

        }
    }
}
