/*
 * Edits an existing tribe. onCreate reads the tribe's current values from the launching Intent and
 * fills the form. The membership, post/comment and feed-visibility rows each open a two-option
 * dialog that writes a wire code back into a field, and interests are read from the
 * interests_tribe preference. On submit the form is validated and profanity-checked. If a new
 * image was picked, it is uploaded to the cloud service first and the resulting URL is passed to
 * callCreateData; otherwise the existing image URL is sent directly. A connectivity receiver,
 * registered in onCreate and unregistered in onDestroy, shows a snackbar when the connection
 * drops.
 */
package fm.breakout.app.tribe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import fm.breakout.app.App;
import fm.breakout.app.ImagePickerActivity;
import fm.breakout.app.R;
import fm.breakout.app.cloudemodel.ServerResponse;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.ProfanityList;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for every form row, as the connectivity callback target, and as
 * the CallInterest callback that TribeInterestDialog uses to report a new interest choice.
 */
public class TribeUpdateActivity extends AppCompatActivity implements View.OnClickListener,
        ConnectivityReceiverListener, TribeInterestDialog.CallInterest {

    CoordinatorLayout mainLayout;
    ImageView iv_back, iv_camera_add;
    TextView createTribe, txt_member_child, post_comment_child_tv, tv_interest;
    EditText edt_tribe_name, edt_description;
    LinearLayout ll_post_comment, ll_membershipId, ll_tribeVisibleFeed, ll_tribeInterest;
    /**
     * These hold the tribe's values as wire codes, not display labels. Examples are
     * "needsapproval"/"opentoall" for membership, "admins"/"tribemembers" for postRule and "1"/"2"
     * for feedRules. The dialogs overwrite them, and submit sends them to the server as they are.
     */
    String tribeName, tribeImage, membership, postRule, description, tribeId, interests, interestName, feedRules;
    CallApi apiService;
    CallApi cloudService;
    /**
     * Set by ProfanityTest on every submit click and read right after it in onClick. True means a
     * listed word was found in the name or the description.
     */
    boolean flagTribeName, flagTribeDesc;
    LoadingDialog loadingDialog;
    /**
     * Word lists built by ProfanityTest from the split name and description text. onClick clears
     * them when a profanity flag blocks the submit.
     */
    List<String> stringListTribeName, stringListTribeDesc;
    /**
     * Request codes passed to startActivityForResult by the gallery and camera launchers, then
     * matched in onActivityResult.
     */
    protected static final int GALLERY_PICTURE = 100;
    protected static final int CAMERA_REQUEST = 200;
    /**
     * An empty string means no new image was picked in this session. onClick uses that to choose
     * between sending the existing tribeImage URL and uploading a new file first.
     */
    String profilePath = "";
    BroadcastReceiver mNetworkReceiver;
    TextView tv_VisibleFeed;
    /**
     * Replaced by the full profanity list on each ProfanityTest call.
     */
    ArrayList<String> profanityListsName = new ArrayList<>();
    /**
     * Time of the last accepted submit click, from SystemClock.elapsedRealtime. It is used to
     * ignore repeated taps within one second.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe);
        Objects.requireNonNull(getSupportActionBar()).hide();
        // The receiver calls back into this activity through ConnectivityReceiverListener. It is
        // registered here and unregistered in onDestroy, so the two stay paired over the
        // activity's lifetime.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        apiService = ApiClient.getClient().create(CallApi.class);
        cloudService = ApiClient.getClientCloud().create(CallApi.class);
        loadingDialog = new LoadingDialog(this);
        // Any of these extras may be null when the caller did not supply it. initUI and the row
        // click handlers skip their mapping or dialog for a null code.
        tribeId = getIntent().getStringExtra("tribeId");
        tribeName = getIntent().getStringExtra("tribeName");
        tribeImage = getIntent().getStringExtra("tribeImage");
        membership = getIntent().getStringExtra("membership");
        postRule = getIntent().getStringExtra("postRule");
        description = getIntent().getStringExtra("description");
        interests = getIntent().getStringExtra("interests");
        interestName = getIntent().getStringExtra("interestName");
        feedRules = getIntent().getStringExtra("feedRules");
        // The interest ids from the Intent go into the interests_tribe preference. Submit
        // validation and the update request read interests from there, so an unchanged interest
        // still passes without reopening the interest dialog.
        Utils.setStringPref(getApplicationContext(), Utils.interests_tribe, interests);
        initUI();

        // A non-empty URL is loaded circle-cropped into the image button. A null or empty URL
        // shows a placeholder chosen by App.ThemeCheck: the dark drawable when it returns true,
        // the light one otherwise.
        if (tribeImage != null) {
            if (!tribeImage.equals(""))
                Glide.with(getApplicationContext()).load(tribeImage).dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(RequestOptions.circleCropTransform()).into(iv_camera_add);
            else if (App.ThemeCheck(this))
                Glide.with(TribeUpdateActivity.this)
                        .load(R.drawable.tribe_dark_create)
                        .into(iv_camera_add);
            else
                Glide.with(TribeUpdateActivity.this)
                        .load(R.drawable.tribe_light_create)
                        .into(iv_camera_add);
        } else if (App.ThemeCheck(this))
            Glide.with(TribeUpdateActivity.this)
                    .load(R.drawable.tribe_dark_create)
                    .into(iv_camera_add);
        else
            Glide.with(TribeUpdateActivity.this)
                    .load(R.drawable.tribe_light_create)
                    .into(iv_camera_add);

    }

    /**
     * Binds the views, wires every clickable row to onClick, and turns the stored codes into
     * display labels. The name field is disabled, so only the description, settings, interests and
     * image can change here.
     */
    @SuppressLint("SetTextI18n")
    private void initUI() {
        tv_VisibleFeed = findViewById(R.id.tv_VisibleFeed);
        ll_tribeVisibleFeed = findViewById(R.id.ll_tribeVisibleFeed);
        tv_interest = findViewById(R.id.tv_interest);
        mainLayout = findViewById(R.id.mainLayout);
        ll_membershipId = findViewById(R.id.ll_membershipId);
        txt_member_child = findViewById(R.id.txt_member_child);
        iv_camera_add = findViewById(R.id.iv_camera_add);
        edt_tribe_name = findViewById(R.id.edt_tribe_name);
        ll_post_comment = findViewById(R.id.ll_post_comment);
        ll_tribeInterest = findViewById(R.id.ll_tribeInterest);
        edt_description = findViewById(R.id.edt_description);
        createTribe = findViewById(R.id.createTribe);
        createTribe.setText("Update");
        post_comment_child_tv = findViewById(R.id.post_comment_child_tv);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_post_comment.setOnClickListener(this);
        ll_membershipId.setOnClickListener(this);
        createTribe.setOnClickListener(this);
        iv_camera_add.setOnClickListener(this);
        ll_tribeInterest.setOnClickListener(this);
        ll_tribeVisibleFeed.setOnClickListener(this);
        edt_tribe_name.setText(tribeName);
        edt_tribe_name.setEnabled(false);
        edt_description.setText(description);
        tv_interest.setText(interestName);
        // Matching ignores case, so "TribeMembers" shows "Tribe Members". An unknown code shows
        // the "Select ..." placeholder, which onClick treats as not chosen and rejects. A null
        // code leaves the layout's own text unchanged.
        if (postRule != null) {
            if (postRule.equalsIgnoreCase("admins")) {
                post_comment_child_tv.setText("Admins");
            } else if (postRule.equalsIgnoreCase("tribemembers")) {
                post_comment_child_tv.setText("Tribe Members");
            } else {
                post_comment_child_tv.setText("Select post/comment");
            }
        }

        if (membership != null) {
            if (membership.equalsIgnoreCase("needsapproval")) {
                txt_member_child.setText("Needs approval");
            } else if (membership.equalsIgnoreCase("opentoall")) {
                txt_member_child.setText("Open to all");
            } else {
                txt_member_child.setText("Select Membership");
            }
        }
        // Feed visibility uses numeric string codes: "1" shows "Limited to members" and "2" shows
        // "Open to all".
        if (feedRules != null) {
            if (feedRules.equalsIgnoreCase("1")) {
                tv_VisibleFeed.setText("Limited to members");
            } else if (feedRules.equalsIgnoreCase("2")) {
                tv_VisibleFeed.setText("Open to all");
            } else {
                tv_VisibleFeed.setText("Select Feed For Visible");
            }
        }


    }


    /**
     * Clears the six tribe preference keys before leaving, so the values from this edit do not
     * carry over to the next tribe screen that reads them.
     */
    @Override
    public void onBackPressed() {
        Utils.setStringPref(getApplicationContext(), Utils.tribe_title, "");
        Utils.setStringPref(getApplicationContext(), Utils.postCommentTribe, "");
        Utils.setStringPref(getApplicationContext(), Utils.memberValueTribe, "");
        Utils.setStringPref(getApplicationContext(), Utils.interests_tribe, "");
        Utils.setStringPref(getApplicationContext(), Utils.interests_tribe_name, "");
        Utils.setStringPref(getApplicationContext(), Utils.memberVisibleTribe, "");
        super.onBackPressed();
    }

    /**
     * Routes clicks by view id. Apart from the back and image buttons, each row does something
     * only when Utils.isInternetAvailable reports a connection; offline taps do nothing, with no
     * message.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.createTribe:

                // Debounces the submit button. With an accepted click at 5000 ms, a tap at 5600 ms
                // is ignored (600 < 1000) and one at 6100 ms goes through. The timestamp is
                // updated only for accepted clicks.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Runs before the checks so that both profanity flags reflect the current text
                // when the chain reaches them.
                ProfanityTest();
                // The checks run in order and the first failure shows a single toast. The
                // membership, comment and feed checks compare against the exact placeholder labels
                // that initUI sets for unknown codes.
                if (edt_tribe_name.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter title", Toast.LENGTH_SHORT).show();
                } else if (txt_member_child.getText().toString().equals("Select Membership")) {
                    Toast.makeText(getApplicationContext(), "Please Select Member", Toast.LENGTH_SHORT).show();
                } else if (post_comment_child_tv.getText().toString().equals("Select post/comment")) {
                    Toast.makeText(getApplicationContext(), "Please Select Comment", Toast.LENGTH_SHORT).show();
                } else if (tv_VisibleFeed.getText().toString().equals("Select Feed For Visible")) {
                    Toast.makeText(getApplicationContext(), "Please Select Feed For Visible", Toast.LENGTH_SHORT).show();
                } else if ((Utils.getStringPref(getApplicationContext(), Utils.interests_tribe).equals(""))) {
                    Toast.makeText(getApplicationContext(), "Please Select Interest", Toast.LENGTH_SHORT).show();
                } else if (edt_description.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter description", Toast.LENGTH_SHORT).show();
                } else if (flagTribeName) {
                    stringListTribeDesc.clear();
                    stringListTribeName.clear();
                    profanityListsName.clear();
                    Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe name", Toast.LENGTH_SHORT).show();
                } else if (flagTribeDesc) {
                    stringListTribeDesc.clear();
                    stringListTribeName.clear();
                    profanityListsName.clear();
                    Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe description", Toast.LENGTH_SHORT).show();
                } else {
                    if (Utils.isInternetAvailable(getApplicationContext())) {
                        // Without a newly picked image, the current tribeImage URL is sent back
                        // unchanged. With one, uploadImageToCloude shows its own loading dialog
                        // and calls callCreateData after the upload.
                        if (profilePath.equals("")) {
                            loadingDialog.showLoadingDialog();
                            // The Tribe_Refresh flag is set before the request is sent, so it
                            // stays set even if the update later fails.
                            Utils.setIBooleanPref(getApplicationContext(), Utils.Tribe_Refresh, true);
                            callCreateData(tribeImage, edt_tribe_name.getText().toString().trim(), membership, postRule, edt_description.getText().toString().trim(),
                                    Utils.getStringPref(getApplicationContext(), Utils.interests_tribe), tribeId, feedRules);
                        } else {
                            Utils.setIBooleanPref(getApplicationContext(), Utils.Tribe_Refresh, true);
                            uploadImageToCloude(profilePath);
                        }
                    }
                }
                break;

            case R.id.iv_back:
                onBackPressed();
                break;
            // The image picker sheet opens only after checkPermission has the needed permissions
            // granted.
            case R.id.iv_camera_add:
                checkPermission();

                break;

            // A tribe whose Intent had no membership code gets no dialog. The same null guard
            // applies to postRule and feedRules below.
            case R.id.ll_membershipId:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (membership != null) {
                        memberCall();
                    }
                }
                break;
            case R.id.ll_post_comment:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (postRule != null) {
                        commentCall();
                    }
                }
                break;

            case R.id.ll_tribeInterest:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // The dialog is expected to store its choice in preferences and call
                    // fetchInterest on this activity to refresh the label.
                    new TribeInterestDialog().show(getSupportFragmentManager(), "tribe");
                }
                break;

            case R.id.ll_tribeVisibleFeed:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (feedRules != null) {
                        visibleCommunity();
                    }
                }
                break;
        }
    }

    /**
     * Reuses the membership_xml layout with relabeled buttons. The selected option is marked by a
     * right-hand drawable rather than the RadioButton's checked state. Picking an option only
     * changes the membership field and label; nothing is sent until submit.
     */
    private void memberCall() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(TribeUpdateActivity.this, R.style.CustomDialogStyle);
        View dialogView = getLayoutInflater().inflate(R.layout.membership_xml, null);
        RadioButton rb_membership = dialogView.findViewById(R.id.rb_membership);
        rb_membership.setText("Needs approval");
        RadioButton rb_everyone = dialogView.findViewById(R.id.rb_everyone);
        rb_everyone.setText("Open to all");
        builder.setView(dialogView);
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();

        // Unlike initUI, this comparison is case-sensitive, so only the exact lowercase codes
        // preselect an option. Any other value shows both options unselected and sets the
        // placeholder label.
        if (membership.equals("needsapproval")) {
            rb_membership.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_select_radio), null);
            rb_everyone.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
            txt_member_child.setText("Needs approval");
        } else if (membership.equals("opentoall")) {
            rb_membership.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
            rb_everyone.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_select_radio), null);
            txt_member_child.setText("Open to all");
        } else {
            rb_membership.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
            rb_everyone.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
            txt_member_child.setText("Select Membership");
        }

        // Each option sets the field, mirrors the label and closes the dialog in one tap, so no
        // confirm button is needed.
        rb_membership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_membership.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_select_radio), null);
                rb_everyone.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
                membership = "needsapproval";
                txt_member_child.setText("Needs approval");
                alertDialog.dismiss();
            }
        });

        rb_everyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_membership.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
                rb_everyone.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_select_radio), null);
                membership = "opentoall";
                txt_member_child.setText("Open to all");
                alertDialog.dismiss();
            }
        });


        alertDialog.show();
    }

    /**
     * Same two-option pattern for feed visibility. Picking "Limited to members" stores "1" and
     * "Open to all" stores "2" in feedRules.
     */
    private void visibleCommunity() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(TribeUpdateActivity.this, R.style.CustomDialogStyle);
        View dialogView = getLayoutInflater().inflate(R.layout.membership_xml, null);
        RadioButton rb_membership = dialogView.findViewById(R.id.rb_membership);
        rb_membership.setText("Limited to members");
        RadioButton rb_everyone = dialogView.findViewById(R.id.rb_everyone);
        rb_everyone.setText("Open to all");
        builder.setView(dialogView);
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        if (feedRules.equals("1")) {
            rb_membership.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_select_radio), null);
            rb_everyone.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
            tv_VisibleFeed.setText("Limited to members");
        } else if (feedRules.equals("2")) {
            rb_membership.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
            rb_everyone.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_select_radio), null);
            tv_VisibleFeed.setText("Open to all");
        } else {
            rb_membership.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
            rb_everyone.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
        }

        rb_membership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_membership.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_select_radio), null);
                rb_everyone.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
                feedRules = "1";
                tv_VisibleFeed.setText("Limited to members");
                alertDialog.dismiss();
            }
        });

        rb_everyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_membership.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
                rb_everyone.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_select_radio), null);
                feedRules = "2";
                tv_VisibleFeed.setText("Open to all");
                alertDialog.dismiss();
            }
        });

        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Same pattern for who may post and comment. The option labels come from string resources, and
     * the stored codes are "admins" and "tribemembers".
     */
    private void commentCall() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TribeUpdateActivity.this, R.style.CustomDialogStyle);
        View dialogView = getLayoutInflater().inflate(R.layout.membership_xml, null);
        RadioButton rb_membership = dialogView.findViewById(R.id.rb_membership);
        rb_membership.setText(getResources().getString(R.string.admins));
        RadioButton rb_everyone = dialogView.findViewById(R.id.rb_everyone);
        rb_everyone.setText(getResources().getString(R.string.tribe_members));
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        if (postRule.equals("admins")) {
            rb_membership.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_select_radio), null);
            rb_everyone.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
            post_comment_child_tv.setText("Admins");
        } else if (postRule.equals("tribemembers")) {
            rb_membership.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
            rb_everyone.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_select_radio), null);
            post_comment_child_tv.setText("Tribe Members");
        } else {
            rb_membership.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
            rb_everyone.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
        }

        rb_membership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_membership.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_select_radio), null);
                rb_everyone.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
                postRule = "admins";
                post_comment_child_tv.setText("Admins");
                alertDialog.dismiss();
            }
        });

        rb_everyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_membership.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_unselect_radio), null);
                rb_everyone.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_select_radio), null);
                postRule = "tribemembers";
                post_comment_child_tv.setText("Tribe Members");
                alertDialog.dismiss();
            }
        });


        alertDialog.show();
    }

    /**
     * Shows an expanded bottom sheet with camera, gallery and, when there is a current image, a
     * remove option. The profile preview inside the sheet is hidden.
     */
    private void captureimageDialog() {
        View view = getLayoutInflater().inflate(R.layout.capture_profilepicture_dialog_item, null);
        BottomSheetDialog dialog = new BottomSheetDialog(TribeUpdateActivity.this, R.style.DarkProfileBg);
        dialog.setContentView(view);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        TextView removePhotoView = dialog.findViewById(R.id.removephotoId);
        TextView titleView = dialog.findViewById(R.id.profileUpdateText);
        ImageView profileImageIv = dialog.findViewById(R.id.profileImageIv);
        profileImageIv.setVisibility(View.GONE);
        titleView.setText("Update Tribe Image");

        // The remove option appears only when Utils.IsNotNull accepts the current tribeImage URL.
        if (Utils.IsNotNull(tribeImage)) {
            removePhotoView.setVisibility(View.VISIBLE);
        } else {
            removePhotoView.setVisibility(View.GONE);
        }
        TextView cameraIdView = dialog.findViewById(R.id.cameraId);
        TextView galleryIdView = dialog.findViewById(R.id.galleryId);


        // Removing the image is a separate server call sent immediately with an empty image value.
        // It does not go through the submit form, and other unsaved edits are dropped when it
        // finishes the activity.
        removePhotoView.setOnClickListener(v -> {
            try {
                loadingDialog.showLoadingDialog();
                updateTribe(tribeId, "");
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        // The camera and gallery results come back through onActivityResult under CAMERA_REQUEST
        // and GALLERY_PICTURE.
        cameraIdView.setOnClickListener(v -> {
            launchCameraIntent();
            dialog.dismiss();
        });
        galleryIdView.setOnClickListener(v -> {
            launchGalleryIntent();
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Option 1 tells ImagePickerActivity to pick from the gallery with a locked 1:1 crop. The
     * result arrives under GALLERY_PICTURE.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(TribeUpdateActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, GALLERY_PICTURE);
    }

    /**
     * Option 0 takes a camera photo with a 1:1 crop. The bitmap is capped at 1000 by 1000 pixels,
     * which keeps the upload size bounded.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(TribeUpdateActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * Sends only the tribe id and an image value with the stored access token. The remove-photo
     * option is its one caller here, passing an empty string.
     */
    private void updateTribe(String tribeId, String tribeImage) {
        apiService.updateTribeImage(ApiClient.API_ENV, Utils.getStringPref(this, Utils.access_token), tribeId, tribeImage).
                enqueue(new Callback<AppContent>() {
                    @Override
                    public void onResponse(Call<AppContent> call, final Response<AppContent> response) {
                        // A 500 response is handled before isSuccessful, so the user gets the
                        // generic server alert instead of having the error body parsed.
                        if (response.code() == 500) {
                            loadingDialog.cancelLoading();
                            Utils.AlertMessage(TribeUpdateActivity.this, TribeUpdateActivity.this.getResources().getString(R.string.server_response));
                        } else if (response.isSuccessful()) {
                            loadingDialog.cancelLoading();
                            AppContent content = response.body();
                            if (content != null) {
                                // Only status 1 counts as success. Any other status just closes
                                // the loading dialog, with no message.
                                if (content.getStatus() == 1) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "Tribe Image Removed", Toast.LENGTH_SHORT).show();
                                            Utils.setIBooleanPref(getApplicationContext(), Utils.Tribe_Refresh, true);
                                            finish();
                                        }
                                    });
                                }
                            }
                        } else {
                            try {
                                loadingDialog.cancelLoading();
                                // The error body is expected to look like
                                // {"errors":{"key":"message"}}, and only the first key is used.
                                // For example {"errors":{"token_error":"Invalid Access token"}}
                                // logs the user out, while {"errors":{"name":"Too long"}} shows a
                                // "Too long" toast. A token_error with any other message shows
                                // nothing. Parse failures are caught and only printed.
                                String errorResponse = "" + response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(errorResponse);
                                JSONObject jError = jsonObject.getJSONObject("errors");
                                JSONArray names = jError.names();
                                if (names.length() > 0) {
                                    String keyError = names.getString(0);
                                    String message = jError.getString(keyError);
                                    if (keyError.equals("token_error")) {
                                        if (message.equals("Invalid Access token")) {
                                            UserToken.logoutFromApp(TribeUpdateActivity.this);
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<AppContent> call, Throwable t) {
                        call.cancel();
                        loadingDialog.cancelLoading();
                    }
                });
    }

    /**
     * The camera and gallery results are handled the same way. The picked Uri comes in the "path"
     * extra, is converted to a file path, stored in profilePath for upload on submit, and
     * previewed. A cancelled pick leaves any earlier choice in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GALLERY_PICTURE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri imageUri = data.getParcelableExtra("path");

                        profilePath = Utils.getPathFromUri(getApplicationContext(), imageUri);
                        Glide.with(getApplicationContext()).load(profilePath)
                                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(RequestOptions.circleCropTransform()).into(iv_camera_add);

                    }
                }
                break;
            case CAMERA_REQUEST:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri imageUri = data.getParcelableExtra("path");

                        profilePath = Utils.getPathFromUri(getApplicationContext(), imageUri);
                        Glide.with(getApplicationContext()).load(profilePath)
                                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(RequestOptions.circleCropTransform()).into(iv_camera_add);

                    }
                }
                break;
        }
    }

    /**
     * Uploads the picked file as the multipart part "file", with its name prefixed by
     * "tribeImage/", and a private flag of "false". The loading dialog shown here stays up until
     * callCreateData's callback closes it.
     */
    private void uploadImageToCloude(String path) {
        loadingDialog.showLoadingDialog();
        File sourceFile = new File(path);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("file", "tribeImage/" + sourceFile.getName(), RequestBody.create(MediaType.parse("image/*"), sourceFile));

        RequestBody privateM = RequestBody.create(MediaType.parse("multipart/form-data"), "false");

        cloudService.uploadImage(photo, Utils.Authorization, Utils.Email_Auth, Utils.KEY_Auth, privateM).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, retrofit2.Response<ServerResponse> response) {

                if (response.body() != null) {
                    try {
                        // The new image URL is built as prefix + result id + "/" + variant. For
                        // example, id "abc" gives Cloude_Image_Prifix + "abc/" +
                        // Cloude_Image_Variant. An exception here, such as a null result, is
                        // caught and the loading dialog is closed.
                        callCreateData(Utils.Cloude_Image_Prifix + response.body().getResult().getId() + "/" + Utils.Cloude_Image_Variant, edt_tribe_name.getText().toString().trim(), membership, postRule, edt_description.getText().toString().trim(),
                                Utils.getStringPref(getApplicationContext(), Utils.interests_tribe), tribeId, feedRules);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.cancelLoading();
                    }
                } else {
                    loadingDialog.cancelLoading();
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {

                call.cancel();
                loadingDialog.cancelLoading();
            }
        });
    }


    /**
     * The parameters shadow the fields of the same name. The argument order passed to
     * apiService.updateTribe must match that method's declaration, since every value is a plain
     * String.
     */
    private void callCreateData(String tribeImage, String edt_tribe_name, String membership, String postRule, String edt_description, String interests_tribe, String tribeId, String feedRules) {

        apiService.updateTribe(ApiClient.API_ENV, Utils.getStringPref(this, Utils.access_token), tribeId, tribeImage, edt_tribe_name, membership, postRule, edt_description, interests_tribe, feedRules).
                enqueue(new Callback<AppContent>() {
                    @Override
                    public void onResponse(Call<AppContent> call, final Response<AppContent> response) {
                        if (response.code() == 500) {
                            loadingDialog.cancelLoading();
                            Utils.AlertMessage(TribeUpdateActivity.this, TribeUpdateActivity.this.getResources().getString(R.string.server_response));
                        } else if (response.isSuccessful()) {
                            loadingDialog.cancelLoading();
                            AppContent content = response.body();
                            if (content != null) {
                                // On status 1 the six tribe preference keys are cleared, as in
                                // onBackPressed, before finishing. The toast uses the application
                                // context, so it still shows after the activity closes.
                                if (content.getStatus() == 1) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.setStringPref(getApplicationContext(), Utils.tribe_title, "");
                                            Utils.setStringPref(getApplicationContext(), Utils.postCommentTribe, "");
                                            Utils.setStringPref(getApplicationContext(), Utils.memberValueTribe, "");
                                            Utils.setStringPref(getApplicationContext(), Utils.interests_tribe, "");
                                            Utils.setStringPref(getApplicationContext(), Utils.interests_tribe_name, "");
                                            Utils.setStringPref(getApplicationContext(), Utils.memberVisibleTribe, "");
                                            finish();
                                            Toast.makeText(getApplicationContext(), "Tribe Updated", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        } else {
                            // Same error-body handling as updateTribe, with the loading dialog
                            // cancelled first.
                            try {
                                loadingDialog.cancelLoading();
                                String errorResponse = "" + response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(errorResponse);
                                JSONObject jError = jsonObject.getJSONObject("errors");
                                JSONArray names = jError.names();
                                if (names.length() > 0) {
                                    String keyError = names.getString(0);
                                    String message = jError.getString(keyError);
                                    if (keyError.equals("token_error")) {
                                        if (message.equals("Invalid Access token")) {
                                            UserToken.logoutFromApp(TribeUpdateActivity.this);
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AppContent> call, Throwable t) {
                        call.cancel();
                        loadingDialog.cancelLoading();
                    }
                });
    }


    /**
     * Registers the receiver at runtime for connectivity change broadcasts.
     */
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * That exception is caught so onDestroy can still complete.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterNetworkChanges();
        super.onDestroy();
    }

    /**
     * Only a lost connection triggers the snackbar. Regaining the connection does not dismiss it;
     * the user does that through its action.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            showSnack();
        }
    }

    @Override
    public void onUsbConnect(boolean isConnected) {
        ConnectivityReceiverListener.super.onUsbConnect(isConnected);
    }

    /**
     * The snackbar stays until dismissed. Its action closes it when a connection is available;
     * otherwise it builds and shows a fresh snackbar.
     */
    private void showSnack() {
        Snackbar snackbar = Snackbar.make(mainLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString((R.string.try_again)), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                } else {
                    showSnack();
                }
            }
        });
        snackbar.show();
    }

    /**
     * Called through CallInterest when the interest dialog reports a choice. It shows the name
     * stored under interests_tribe_name, while submit reads the ids from interests_tribe.
     */
    @Override
    public void fetchInterest() {
        String interest = Utils.getStringPref(getApplicationContext(), Utils.interests_tribe_name);
        tv_interest.setText(interest);
    }


    // Flags the name or description when one of its words is in the profanity list
    private void ProfanityTest() {

        // Both flags are reset first, so a result from an earlier click cannot block this one.
        flagTribeName = false;
        flagTribeDesc = false;
        ProfanityList profanityList = new ProfanityList();
        profanityListsName = profanityList.getProfanityListAll();

        // Splits on runs of whitespace and compares whole words, ignoring case. For example, "Cool
        // Crew" becomes ["Cool","Crew"] and each word is checked against every list entry. A
        // listed word with punctuation attached, such as "word,", is a different token and does
        // not match.
        stringListTribeName = new ArrayList<>(Arrays.asList(edt_tribe_name.getText().toString().trim().split("\\s+")));
        // Empty text would split into a single empty token, so the match loop is skipped and the
        // flag stays false. The empty-field check in onClick reports that case instead.
        if (!edt_tribe_name.getText().toString().trim().equals("")) {
            for (int i = 0; i < profanityListsName.size(); i++) {
                for (int j = 0; j < stringListTribeName.size(); j++) {
                    if (profanityListsName.get(i).equalsIgnoreCase(stringListTribeName.get(j))) {
                        flagTribeName = true;
                    }
                }
            }
        } else {
            flagTribeName = false;
        }


        stringListTribeDesc = new ArrayList<>(Arrays.asList(edt_description.getText().toString().trim().split("\\s+")));
        if (!edt_description.getText().toString().trim().equals("")) {
            for (int i = 0; i < profanityListsName.size(); i++) {
                for (int j = 0; j < stringListTribeDesc.size(); j++) {
                    if (profanityListsName.get(i).equalsIgnoreCase(stringListTribeDesc.get(j))) {
                        flagTribeDesc = true;
                    }
                }
            }
        } else {
            flagTribeDesc = false;
        }

    }


    /**
     * Android 13 and later (TIRAMISU) ask for media-image, media-video and camera permissions;
     * older versions ask for storage read/write and camera. The picker sheet opens only when every
     * requested permission is granted.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(TribeUpdateActivity.this)
                    .withPermissions(
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        captureimageDialog();
                    }
                    // A permanent denial sends the user to the settings dialog, unless the
                    // activity is already finishing.
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        if (!isFinishing()) {
                            Utils.showSettingsDialog(TribeUpdateActivity.this);
                        }
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // No explanation is shown; the request simply continues to the system prompt.
                    token.continuePermissionRequest();
                }
            }).withErrorListener(error -> {
                // Dexter request errors show a generic toast. onSameThread delivers the listener
                // callbacks on the thread that called check.
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }).onSameThread().check();
        } else {
            // The listener here behaves the same as on newer versions; only the requested
            // permissions differ.
            Dexter.withContext(TribeUpdateActivity.this)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                captureimageDialog();
                            }

                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                if (!isFinishing()) {
                                    Utils.showSettingsDialog(TribeUpdateActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }).onSameThread().check();
        }
    }
}
