/*
 * Collects a new tribe's name, description, three two-way choices, interests and an optional
 * picture, checks them, and posts them to the server. The picked tokens sit in membership,
 * postRule and feedRules, which choose sets. The interests live in shared preferences under
 * interests_tribe, which onCreate and clearDraft empty. A valid submit either calls callCreateData
 * at once or uploads the picture first and calls it from the upload callback, and each way the
 * chain ends closes the loading dialog. A connectivity receiver is registered for the activity's
 * lifetime so that a lost connection raises a snackbar.
 */
package fm.breakout.app.tribe;

import android.Manifest;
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
import fm.breakout.app.models.ProfanityList;
import fm.breakout.app.models.TribeCreateModel;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.io.File;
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
 * Creates a tribe. The form, its checks and the image upload are those of TribeUpdateActivity,
 * which shares the layout; the tribe is sent through createTribe and, once made, its page opens.
 */
public class TribeActivity extends AppCompatActivity implements View.OnClickListener,
        ConnectivityReceiverListener, TribeInterestDialog.CallInterest {

    CoordinatorLayout mainLayout;
    ImageView iv_back, iv_camera_add;
    TextView createTribe, txt_member_child, post_comment_child_tv, tv_interest, tv_VisibleFeed;
    EditText edt_tribe_name, edt_description;
    LinearLayout ll_post_comment, ll_membershipId, ll_tribeVisibleFeed, ll_tribeInterest;
    /**
     * The server tokens of the three choices; empty until picked.
     */
    String membership = "", postRule = "", feedRules = "";
    /**
     * Two Retrofit services from separate clients: apiService sends createTribe, and cloudService
     * only uploads the picture.
     */
    CallApi apiService;
    CallApi cloudService;
    LoadingDialog loadingDialog;
    /**
     * Both request codes are accepted the same way in onActivityResult; they only tell the camera
     * and gallery launches apart.
     */
    protected static final int GALLERY_PICTURE = 100;
    protected static final int CAMERA_REQUEST = 200;
    /**
     * Empty means no image has been picked.
     */
    String profilePath = "";
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver mNetworkReceiver;
    /**
     * Elapsed-realtime of the last create tap that got past the one-second guard; it starts at
     * zero.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe);
        Objects.requireNonNull(getSupportActionBar()).hide();
        // The receiver gets this activity as its ConnectivityReceiverListener, so connection
        // changes arrive in onNetworkConnectionChanged.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerReceiver(mNetworkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        apiService = ApiClient.getClient().create(CallApi.class);
        cloudService = ApiClient.getClientCloud().create(CallApi.class);
        loadingDialog = new LoadingDialog(this);
        // A new tribe starts with no interests, so none left from another screen is preselected
        // or sent.
        Utils.setStringPref(getApplicationContext(), Utils.interests_tribe, "");
        Utils.setStringPref(getApplicationContext(), Utils.interests_tribe_name, "");
        initUI();
        // Placeholder drawable chosen by App.ThemeCheck; onActivityResult loads the picked picture
        // over it into the same view.
        Glide.with(TribeActivity.this)
                .load(App.ThemeCheck(this) ? R.drawable.tribe_dark_create : R.drawable.tribe_light_create)
                .into(iv_camera_add);
    }

    /**
     * Every clickable view uses this activity as its listener, so all taps go through the one
     * switch in onClick.
     */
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
        post_comment_child_tv = findViewById(R.id.post_comment_child_tv);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_post_comment.setOnClickListener(this);
        ll_membershipId.setOnClickListener(this);
        createTribe.setOnClickListener(this);
        iv_camera_add.setOnClickListener(this);
        ll_tribeInterest.setOnClickListener(this);
        ll_tribeVisibleFeed.setOnClickListener(this);
    }

    /**
     * Clears the same draft keys as TribeUpdateActivity does on both ways out.
     */
    private void clearDraft() {
        Utils.setStringPref(getApplicationContext(), Utils.tribe_title, "");
        Utils.setStringPref(getApplicationContext(), Utils.postCommentTribe, "");
        Utils.setStringPref(getApplicationContext(), Utils.memberValueTribe, "");
        Utils.setStringPref(getApplicationContext(), Utils.interests_tribe, "");
        Utils.setStringPref(getApplicationContext(), Utils.interests_tribe_name, "");
        Utils.setStringPref(getApplicationContext(), Utils.memberVisibleTribe, "");
    }

    /**
     * The back icon also comes here through onClick, so both ways out clear the draft keys.
     */
    @Override
    public void onBackPressed() {
        clearDraft();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.createTribe:
                // Taps within 1000 ms of the last accepted one are dropped: with the last at 5000
                // ms, a tap at 5800 ms returns, and one at 6000 ms goes on. The time is stored
                // before validation, so a tap that fails a check still starts a new window.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Checks run in order and only the first failure shows its toast, so one tap never
                // gives more than one message.
                String name = edt_tribe_name.getText().toString().trim();
                String desc = edt_description.getText().toString().trim();
                if (name.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter title", Toast.LENGTH_SHORT).show();
                } else if (txt_member_child.getText().toString().equals("Select Membership")) {
                    Toast.makeText(getApplicationContext(), "Please Select Member", Toast.LENGTH_SHORT).show();
                } else if (post_comment_child_tv.getText().toString().equals("Select post/comment")) {
                    Toast.makeText(getApplicationContext(), "Please Select Comment", Toast.LENGTH_SHORT).show();
                } else if (tv_VisibleFeed.getText().toString().equals("Select Feed For Visible")) {
                    Toast.makeText(getApplicationContext(), "Please Select Feed For Visible", Toast.LENGTH_SHORT).show();
                } else if (Utils.getStringPref(getApplicationContext(), Utils.interests_tribe).equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Select Interest", Toast.LENGTH_SHORT).show();
                } else if (desc.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter description", Toast.LENGTH_SHORT).show();
                } else if (isProfane(name)) {
                    Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe name", Toast.LENGTH_SHORT).show();
                } else if (isProfane(desc)) {
                    Toast.makeText(getApplicationContext(), "Please enter appropriate Tribe description", Toast.LENGTH_SHORT).show();
                } else if (Utils.isInternetAvailable(getApplicationContext())) {
                    Utils.setIBooleanPref(getApplicationContext(), Utils.Tribe_Refresh, true);
                    // With no picked image the tribe is created without one; otherwise the upload
                    // runs first and its callback creates the tribe with the new URL.
                    if (profilePath.equals("")) {
                        // The picture path shows the loading dialog inside uploadImageToCloude, so
                        // it is shown here only for the direct call.
                        loadingDialog.showLoadingDialog();
                        callCreateData("");
                    } else {
                        uploadImageToCloude(profilePath);
                    }
                }
                break;

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_camera_add:
                checkPermission();
                break;

            case R.id.ll_membershipId:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // The current token is passed so that reopening the picker marks the earlier
                    // pick; the two token and label pairs follow.
                    choiceDialog(txt_member_child, membership, "needsapproval", "Needs approval", "opentoall", "Open to all");
                }
                break;

            case R.id.ll_post_comment:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    choiceDialog(post_comment_child_tv, postRule, "admins", getResources().getString(R.string.admins),
                            "tribemembers", getResources().getString(R.string.tribe_members));
                }
                break;

            case R.id.ll_tribeInterest:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // The dialog's interest choice is read back from preferences, both for the
                    // label and when the tribe is sent.
                    new TribeInterestDialog().show(getSupportFragmentManager(), "tribe");
                }
                break;

            case R.id.ll_tribeVisibleFeed:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // "1" limits the feed to members and "2" opens it to all.
                    choiceDialog(tv_VisibleFeed, feedRules, "1", "Limited to members", "2", "Open to all");
                }
                break;
        }
    }

    /**
     * The two-option picker of membership_xml shared by the membership, post rule and feed
     * choices. The picked token goes to the field that labelView stands for.
     */
    private void choiceDialog(TextView labelView, String current, String value1, String label1, String value2, String label2) {
        // The same membership_xml layout serves all three choices, with its two radio buttons
        // relabelled for each.
        AlertDialog.Builder builder = new AlertDialog.Builder(TribeActivity.this, R.style.CustomDialogStyle);
        View dialogView = getLayoutInflater().inflate(R.layout.membership_xml, null);
        RadioButton rb_membership = dialogView.findViewById(R.id.rb_membership);
        rb_membership.setText(label1);
        RadioButton rb_everyone = dialogView.findViewById(R.id.rb_everyone);
        rb_everyone.setText(label2);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        // While the token is still empty, neither option matches, so both are drawn unselected
        // until the first pick.
        setRadio(rb_membership, current.equals(value1));
        setRadio(rb_everyone, current.equals(value2));
        // A tap stores the pick and closes the dialog at once; there is no confirm step.
        rb_membership.setOnClickListener(v -> {
            choose(labelView, value1, label1);
            alertDialog.dismiss();
        });
        rb_everyone.setOnClickListener(v -> {
            choose(labelView, value2, label2);
            alertDialog.dismiss();
        });
        alertDialog.show();
    }

    /**
     * Selection is shown only by the right-hand drawable; the RadioButton's checked state is not
     * used to mark it.
     */
    private void setRadio(RadioButton radio, boolean selected) {
        radio.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(selected ? R.drawable.ic_select_radio : R.drawable.ic_unselect_radio), null);
    }

    /**
     * The target field is found by comparing the label view itself: txt_member_child sets
     * membership, post_comment_child_tv sets postRule, and any other label sets feedRules.
     */
    private void choose(TextView labelView, String value, String label) {
        labelView.setText(label);
        if (labelView == txt_member_child) {
            membership = value;
        } else if (labelView == post_comment_child_tv) {
            postRule = value;
        } else {
            feedRules = value;
        }
    }

    /**
     * Opened only from checkPermission once every requested permission is granted; the sheet opens
     * fully expanded.
     */
    private void captureimageDialog() {
        View view = getLayoutInflater().inflate(R.layout.capture_profilepicture_dialog_item, null);
        BottomSheetDialog dialog = new BottomSheetDialog(TribeActivity.this, R.style.DarkProfileBg);
        dialog.setContentView(view);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        TextView titleView = dialog.findViewById(R.id.profileUpdateText);
        titleView.setText(getResources().getString(R.string.add_tribe_image));
        // The tribe has no stored image yet, so there is nothing to remove.
        dialog.findViewById(R.id.removephotoId).setVisibility(View.GONE);
        dialog.findViewById(R.id.profileImageIv).setVisibility(View.GONE);
        dialog.findViewById(R.id.cameraId).setOnClickListener(v -> {
            // The camera pairs option 0 with CAMERA_REQUEST and the gallery pairs option 1 with
            // GALLERY_PICTURE; the sheet closes after the picker is launched.
            launchPicker(0, CAMERA_REQUEST);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.galleryId).setOnClickListener(v -> {
            launchPicker(1, GALLERY_PICTURE);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Option 0 is the camera, capped at 1000 x 1000 as in TribeUpdateActivity; option 1 the
     * gallery. Both crop 1:1 to match the round preview.
     */
    private void launchPicker(int option, int requestCode) {
        // The option and the request code are set apart from each other; only the option decides
        // whether the size cap extras are added.
        Intent intent = new Intent(TribeActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", option);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        if (option == 0) {
            intent.putExtra("set_bitmap_max_width_height", true);
            intent.putExtra("max_width", 1000);
            intent.putExtra("max_height", 1000);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent leaves profilePath as it was, so an earlier picture
        // stays chosen.
        if ((requestCode == GALLERY_PICTURE || requestCode == CAMERA_REQUEST) && resultCode == RESULT_OK && data != null) {
            // The picker returns a Uri under "path"; it is turned into a file path because the
            // upload builds a File from it.
            Uri imageUri = data.getParcelableExtra("path");
            profilePath = Utils.getPathFromUri(getApplicationContext(), imageUri);
            Glide.with(getApplicationContext()).load(profilePath)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(RequestOptions.circleCropTransform()).into(iv_camera_add);
        }
    }

    /**
     * Sends a multipart request: the picture under form name "file" with its file name prefixed by
     * "tribeImage/", so crop.jpg goes up as "tribeImage/crop.jpg", plus a part holding the text
     * "false". The headers come from fixed Utils constants.
     */
    private void uploadImageToCloude(String path) {
        loadingDialog.showLoadingDialog();
        File sourceFile = new File(path);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("file", "tribeImage/" + sourceFile.getName(), RequestBody.create(MediaType.parse("image/*"), sourceFile));
        RequestBody privateM = RequestBody.create(MediaType.parse("multipart/form-data"), "false");

        cloudService.uploadImage(photo, Utils.Authorization, Utils.Email_Auth, Utils.KEY_Auth, privateM).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.body() != null) {
                    try {
                        // The tribe's picture address is the prefix, the returned id, a slash and
                        // the variant: id "abc" gives Cloude_Image_Prifix + "abc/" +
                        // Cloude_Image_Variant. The catch covers a body whose result is missing,
                        // which throws while this is built.
                        callCreateData(Utils.Cloude_Image_Prifix + response.body().getResult().getId() + "/" + Utils.Cloude_Image_Variant);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.cancelLoading();
                    }
                } else {
                    // A reply with no body ends the chain here with no message.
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
     * The name and description are read from the fields when this runs, which on the picture path
     * is after the upload returns. The picture argument is an empty string when none was picked.
     */
    private void callCreateData(String tribeImage) {
        apiService.createTribe(ApiClient.API_ENV, Utils.getStringPref(this, Utils.access_token), tribeImage,
                edt_tribe_name.getText().toString().trim(), membership, postRule, edt_description.getText().toString().trim(),
                Utils.getStringPref(getApplicationContext(), Utils.interests_tribe), feedRules).
                enqueue(new Callback<TribeCreateModel>() {
                    @Override
                    public void onResponse(Call<TribeCreateModel> call, Response<TribeCreateModel> response) {
                        // The dialog closes first, whatever the reply.
                        loadingDialog.cancelLoading();
                        // Code 500 gets a fixed alert; every other unsuccessful code goes to the
                        // error-body parsing below.
                        if (response.code() == 500) {
                            Utils.AlertMessage(TribeActivity.this, getResources().getString(R.string.server_response));
                        } else if (response.isSuccessful()) {
                            TribeCreateModel content = response.body();
                            // Only status 1 counts as created; a successful reply with any other
                            // status just closes the dialog.
                            if (content != null && content.getStatus() == 1) {
                                clearDraft();
                                // The new tribe's page opens in place of this form.
                                if (content.getData() != null && content.getData().getTribeId() != null) {
                                    Intent intent = new Intent(TribeActivity.this, DetailsTribeActivity.class);
                                    intent.putExtra("tribeID", content.getData().getTribeId());
                                    startActivity(intent);
                                }
                                // finish runs after startActivity so the form does not stay under
                                // the new page.
                                finish();
                                Toast.makeText(getApplicationContext(), "Tribe Created", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            try {
                                // The error body is read as {"errors": {key: message}}, and only
                                // the first name from names() is used:
                                // {"errors":{"title":"Taken"}} shows the toast "Taken".
                                JSONObject jsonObject = new JSONObject("" + response.errorBody().string());
                                JSONObject jError = jsonObject.getJSONObject("errors");
                                JSONArray names = jError.names();
                                if (names.length() > 0) {
                                    String keyError = names.getString(0);
                                    String message = jError.getString(keyError);
                                    // A token_error with any other message is ignored.
                                    if (keyError.equals("token_error")) {
                                        if (message.equals("Invalid Access token")) {
                                            UserToken.logoutFromApp(TribeActivity.this);
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                // A body that is not this JSON shape is only logged.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TribeCreateModel> call, Throwable t) {
                        call.cancel();
                        loadingDialog.cancelLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here so that onDestroy still reaches super.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is acted on; regaining one does not close a snackbar that is
        // already up.
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        // The snackbar stays until its action is tapped, and the action checks again: still
        // offline shows a new snackbar, online closes it.
        Snackbar snackbar = Snackbar.make(mainLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), view -> {
            if (Utils.isInternetAvailable(getApplicationContext())) {
                snackbar.dismiss();
            } else {
                showSnack();
            }
        });
        snackbar.show();
    }

    @Override
    public void fetchInterest() {
        // Shows the names from interests_tribe_name, while the create call sends what is under
        // interests_tribe.
        tv_interest.setText(Utils.getStringPref(getApplicationContext(), Utils.interests_tribe_name));
    }

    /**
     * True when a whitespace-separated word of the text is on the profanity list, ignoring case.
     */
    private boolean isProfane(String text) {
        // The list is built again on every call, and each valid submit makes two calls, one for
        // the name and one for the description.
        List<String> profanityList = new ProfanityList().getProfanityListAll();
        // The split is on runs of whitespace, so "bad  word" gives two words, but punctuation
        // stays on its word, so "word!" is compared whole.
        for (String word : text.split("\\s+")) {
            for (String bad : profanityList) {
                if (bad.equalsIgnoreCase(word)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void checkPermission() {
        // From API 33 the media permissions replace the storage ones; the camera is asked on both.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        Dexter.withContext(TribeActivity.this)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The picker sheet opens only when every permission is granted; a partial
                        // grant opens nothing.
                        if (report.areAllPermissionsGranted()) {
                            captureimageDialog();
                        }
                        // A permanent denial sends the user toward the settings dialog, unless the
                        // activity is already finishing.
                        if (report.isAnyPermissionPermanentlyDenied() && !isFinishing()) {
                            Utils.showSettingsDialog(TribeActivity.this);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // The request goes on without showing any rationale first.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(error -> {
            // onSameThread makes Dexter deliver these callbacks on the thread that called check.
            Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
        }).onSameThread().check();
    }
}
