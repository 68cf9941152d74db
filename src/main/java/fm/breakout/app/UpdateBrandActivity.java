/*
 * Edits an existing brand whose id, name, tagline, logo URL and theme arrive as intent extras. The
 * screen lets the user change these, pick a theme from a server list, or delete the brand.
 * onCreate reads the extras, fills the form and fetches the themes, and a successful fetch builds
 * the adapter that the theme sheet later shows. A new logo goes from ImagePickerActivity to
 * onActivityResult and then to uploadImageToCloude, which swaps the local path in b_brandeLogoUrl
 * for a hosted URL that publishing accepts. themeId and b_brandeLogoUrl are the shared state that
 * the picker, upload callback, adapter and publish check all read or write.
 */
package fm.breakout.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.cloudemodel.ServerResponse;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.inter_face.themeSelect;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.ThemeResponse;
import fm.breakout.app.models.Themes;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateBrandActivity extends AppCompatActivity implements themeSelect, View.OnClickListener, ConnectivityReceiverListener, TextWatcher {
    CoordinatorLayout mainLayout;
    LoadingDialog loadingDialog;
    CallApi apiService;
    /**
     * Starts as the "themeId" extra and is replaced by Onclick when a theme row is chosen; the
     * adapter compares each row against it to mark the selection, and publish sends it.
     */
    String themeId;
    CallApi cloudService;
    RecyclerView rvThemes;
    TextView tvDelete, tv_brandname_30, tv_brandTag_30, tv_static_themeText, tv_create_new_logo;
    EditText edt_brand_name, edt_brand_tag;
    ImageView iv_back, userbrandedimage, userbrandedimage_already;
    ThemeAdapter themeAdapter;
    LinearLayout lay_Select_Theme, lay_after_selset_logo, lay_brand_set_already, lay_newCreate_brand, lay_Select_more_brande;
    BroadcastReceiver mNetworkReceiver;
    AppCompatButton publishbtn;
    /**
     * Set to this activity in onCreate and handed to ThemeAdapter, so row taps come back to
     * Onclick here.
     */
    themeSelect themeSelect;
    /**
     * Request codes that tell onActivityResult which picker returned; both branches there do the
     * same work.
     */
    static final int GALLERY_PICTURE = 100;
    static final int CAMERA_REQUEST = 200;
    AmazonS3Client s3Client;
    TransferUtility transferUtility;
    TextView tv_select_brand_name, tv_select_logo, tv_reupload_image, tv_select_theme_name, tv_select_brand_name_already, tv_tegline;
    boolean returnTogallery = false;
    String permissiondata = "";
    /**
     * The logo to publish: the original logo URL at start, a local file path right after picking,
     * the hosted URL once the upload answers, or the original logo again if the upload fails.
     */
    String b_brandeLogoUrl = "";
    LinearLayoutManager themeManager;
    /**
     * One timestamp shared by the theme opener, the delete button and the theme row toggles, so a
     * tap on any of them within 1000 ms of an accepted tap on another is ignored; e.g. delete at
     * 5000 ms then theme at 5600 ms is dropped.
     */
    private long mLastClickTime = 0;
    /**
     * Original values from the extras; logo stays untouched so publish can tell an unchanged logo
     * apart and a failed upload can restore it.
     */
    String brandId, brandName, tagline, logo, themeName;
    /**
     * The same list instance is passed to the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    List<Themes> themesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_brand);
        // requireNonNull throws here if the activity theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        themeSelect = this;
        // Two Retrofit services: apiService carries the brand and theme calls, cloudService
        // carries only the image upload.
        apiService = ApiClient.getClient().create(CallApi.class);
        cloudService = ApiClient.getClientCloud().create(CallApi.class);
        loadingDialog = new LoadingDialog(UpdateBrandActivity.this);
        // Cognito-backed S3 client and TransferUtility in US_EAST_2, using the identity pool from
        // ApiClient.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(getApplicationContext(), ApiClient.identityPoolID, Regions.US_EAST_2);
        s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_2));
        transferUtility = new TransferUtility(s3Client, getApplicationContext());
        // The receiver calls back onNetworkConnectionChanged; it is registered here and
        // unregistered in onDestroy.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        requestShowKeyboardShortcuts();
        // Any extra that was not supplied comes back null.
        brandId = getIntent().getStringExtra("brandId");
        brandName = getIntent().getStringExtra("brandName");
        tagline = getIntent().getStringExtra("tagline");
        logo = getIntent().getStringExtra("logo");
        themeId = getIntent().getStringExtra("themeId");
        themeName = getIntent().getStringExtra("themeName");
        // Seeding with the existing logo lets publish pass its logo check when the user never
        // picks a new image.
        b_brandeLogoUrl = logo;
        // Must run after the extras are read, since it fills the form from them.
        initUI();
        // Themes are fetched only when online; otherwise the snackbar's retry action fetches them
        // later.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            getThemes();
        } else {
            showSnack();
        }

    }

    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        tvDelete = findViewById(R.id.tvDelete);
        iv_back = findViewById(R.id.iv_back);
        publishbtn = findViewById(R.id.publishbtn);
        edt_brand_name = findViewById(R.id.edt_brand_name);
        tv_brandname_30 = findViewById(R.id.tv_brandname_30);
        edt_brand_tag = findViewById(R.id.edt_brand_tag);
        tv_brandTag_30 = findViewById(R.id.tv_brandTag_30);
        tv_select_logo = findViewById(R.id.tv_select_logo);
        lay_after_selset_logo = findViewById(R.id.lay_after_selset_logo);
        tv_select_brand_name = findViewById(R.id.tv_select_brand_name);
        userbrandedimage = findViewById(R.id.userbrandedimage);
        tv_reupload_image = findViewById(R.id.tv_reupload_image);
        lay_Select_Theme = findViewById(R.id.lay_Select_Theme);
        tv_static_themeText = findViewById(R.id.tv_static_themeText);
        tv_select_theme_name = findViewById(R.id.tv_select_theme_name);

        lay_brand_set_already = findViewById(R.id.lay_brand_set_already);
        tv_create_new_logo = findViewById(R.id.tv_create_new_logo);
        lay_newCreate_brand = findViewById(R.id.lay_newCreate_brand);
        tv_select_brand_name_already = findViewById(R.id.tv_select_brand_name_already);
        tv_tegline = findViewById(R.id.tv_tegline);
        userbrandedimage_already = findViewById(R.id.userbrandedimage_already);
        lay_Select_more_brande = findViewById(R.id.lay_Select_more_brande);

        // Initial counter is 30 minus the text length, e.g. "Acme" shows "26 Character Remaining";
        // later edits use the wording from afterTextChanged.
        if (brandName != null) {
            edt_brand_name.setText(brandName);
            int length = 30 - brandName.length();
            tv_brandname_30.setText(length + " Character Remaining");
        } else {
            tv_brandname_30.setText("");
        }
        if (tagline != null) {
            edt_brand_tag.setText(tagline);
            int length = 30 - tagline.length();
            tv_brandTag_30.setText(length + " Character Remaining");
        } else {
            tv_brandTag_30.setText("");
        }
        // Shows the existing logo through the shared rounded-corner image helper.
        Profile_size_corner.User_Profile_corner_size_10(UpdateBrandActivity.this, logo, userbrandedimage);
        // With a logo present, the preview panel replaces the select-logo prompt and mirrors the
        // current brand name.
        if (!b_brandeLogoUrl.equals("")) {
            lay_after_selset_logo.setVisibility(View.VISIBLE);
            tv_select_logo.setVisibility(View.GONE);
            tv_select_brand_name.setText(edt_brand_name.getText().toString());
        } else {
            tv_select_logo.setVisibility(View.VISIBLE);
            lay_after_selset_logo.setVisibility(View.GONE);
        }
        // Watchers are attached after setText above, so filling the form does not fire them.
        edt_brand_tag.addTextChangedListener(this);
        edt_brand_name.addTextChangedListener(this);
        // All these views share one onClick that dispatches on the view id.
        lay_Select_Theme.setOnClickListener(this);
        tv_select_logo.setOnClickListener(this);
        tv_reupload_image.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        publishbtn.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Returns true only when both the camera and a storage permission are granted; on API 33 and
     * later the storage one is READ_MEDIA_IMAGES, before that WRITE_EXTERNAL_STORAGE.
     */
    public boolean CheckCameraPermissions() {
        int result, result1;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result1 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            result1 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        result = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA);
        return result1 == PackageManager.PERMISSION_GRANTED && result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the same pair that CheckCameraPermissions checks, under request code 7410; the
     * picker sheet is not opened from here.
     */
    private void RequestCameraPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(UpdateBrandActivity.this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES}, 7410);
        } else {
            ActivityCompat.requestPermissions(UpdateBrandActivity.this, new String[]{android.Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7410);
        }
    }

    /**
     * Sends the delete with the API environment and stored access token. A 500 shows the server
     * alert, a 2xx with status 1 closes the screen, and other 2xx bodies only hide the loader.
     */
    private void deleteBrand(String brandId) {
        loadingDialog.showLoadingDialog();
        apiService.deleteBrands(ApiClient.API_ENV, Utils.getStringPref(UpdateBrandActivity.this, Utils.access_token), brandId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(UpdateBrandActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null && response.body().getStatus() == 1) {
                        finish();
                        Toast.makeText(UpdateBrandActivity.this.getApplicationContext(), "Brand Removed Successfully", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        loadingDialog.cancelLoading();
                        // A missing error body gives null, which JSONObject rejects; the resulting
                        // JSONException is caught below.
                        String erroebody = (response.errorBody() != null) ? response.errorBody().string() : null;
                        JSONObject jo = new JSONObject(erroebody);
                        long code = jo.getInt("error_code");
                        // Only error_code 400 produces a message: the "brandId" entry of "errors"
                        // if present, otherwise its "error" entry.
                        if (code == 400) {
                            JSONObject dataJsonObject = jo.getJSONObject("errors");
                            if (dataJsonObject.has("brandId")) {
                                Toast.makeText(UpdateBrandActivity.this.getApplicationContext(), dataJsonObject.getString("brandId"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(UpdateBrandActivity.this.getApplicationContext(), dataJsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                try {
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bottom sheet offering camera or gallery; each choice launches the picker and then dismisses
     * the sheet.
     */
    private void captureimageDialog() {
        View layout = getLayoutInflater().inflate(R.layout.capture_brandpicture_dialog_item, null);
        final BottomSheetDialog cbottomSheetDialog = new BottomSheetDialog(this, R.style.CoffeeDialog);
        cbottomSheetDialog.setContentView(layout);
        TextView cameraId = cbottomSheetDialog.findViewById(R.id.cameraId);
        // Null checks guard against a layout that lacks these ids.
        if (cameraId != null) {
            cameraId.setOnClickListener(v -> {
                launchCameraIntent();
                cbottomSheetDialog.dismiss();
            });
        }

        TextView galleryId = cbottomSheetDialog.findViewById(R.id.galleryId);
        if (galleryId != null) {
            galleryId.setOnClickListener(v -> {
                launchGalleryIntent();
                cbottomSheetDialog.dismiss();
            });
        }

        cbottomSheetDialog.show();
    }

    /**
     * Passes picker option 0 with a locked 1:1 crop and a 1000×1000 cap; the result arrives in
     * onActivityResult under CAMERA_REQUEST.
     */
    private void launchCameraIntent() {

        Intent intent = new Intent(UpdateBrandActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * Same as launchCameraIntent but with option 1, and with no size cap set.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(UpdateBrandActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, GALLERY_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For either request code, a RESULT_OK with data reads the "path" Uri, turns it into a
        // file path, starts the upload and shows the local image as a preview while the upload
        // runs; any other result leaves the state unchanged.
        if (requestCode == GALLERY_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getParcelableExtra("path");
                    b_brandeLogoUrl = Utils.getPathFromUri(getApplicationContext(), uri);
                    // The upload starts before the empty-path check, and b_brandeLogoUrl keeps the
                    // local path until the upload callback replaces it.
                    uploadImageToCloude(b_brandeLogoUrl);
                    if (!b_brandeLogoUrl.equals("")) {
                        lay_after_selset_logo.setVisibility(View.VISIBLE);
                        tv_select_logo.setVisibility(View.GONE);
                        tv_select_brand_name.setText(edt_brand_name.getText().toString());
                        Profile_size_corner.User_Profile_corner_size_10(UpdateBrandActivity.this, b_brandeLogoUrl, userbrandedimage);
                    } else {
                        tv_select_logo.setVisibility(View.VISIBLE);
                        lay_after_selset_logo.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (requestCode == CAMERA_REQUEST) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getParcelableExtra("path");
                        b_brandeLogoUrl = Utils.getPathFromUri(getApplicationContext(), uri);
                        uploadImageToCloude(b_brandeLogoUrl);
                        if (!b_brandeLogoUrl.equals("")) {
                            lay_after_selset_logo.setVisibility(View.VISIBLE);
                            tv_select_logo.setVisibility(View.GONE);
                            tv_select_brand_name.setText(edt_brand_name.getText().toString());
                            Profile_size_corner.User_Profile_corner_size_10(UpdateBrandActivity.this, b_brandeLogoUrl, userbrandedimage);
                        } else {
                            tv_select_logo.setVisibility(View.VISIBLE);
                            lay_after_selset_logo.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    private void uploadImageToCloude(String imagePath) {
        File file = new File(imagePath);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", ("brandImage/" + file.getName()),
                RequestBody.create(MediaType.parse("image/*"), file));
        RequestBody auth = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(false));
        cloudService.uploadImage(fileToUpload, Utils.Authorization, Utils.Email_Auth, Utils.KEY_Auth, auth).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.body() != null) {
                    ServerResponse serverResponse = response.body();
                    // Hosted URL is the prefix, the returned id, "/", then the variant; e.g. id
                    // "abc" gives prefix + "abc/" + variant, which is what publish's prefix check
                    // looks for.
                    String image = Utils.Cloude_Image_Prifix + serverResponse.getResult().getId() + "/" + Utils.Cloude_Image_Variant;
                    // Until this callback runs, b_brandeLogoUrl holds the local file path set in
                    // onActivityResult. It is replaced by the hosted URL only when a body arrives,
                    // and publishing refuses a local path until then.
                    b_brandeLogoUrl = image;
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // On failure the logo falls back to the original and the preview is redrawn with
                // it, so publish sends the unchanged logo.
                call.cancel();
                b_brandeLogoUrl = logo;
                Profile_size_corner.User_Profile_corner_size_10(UpdateBrandActivity.this, logo, userbrandedimage);
            }
        });
    }

    /**
     * Builds a fresh, fully expanded sheet each time and binds the adapter that getThemes created;
     * touches outside do not close it.
     */
    private void setThemeData() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_themes, null);
        final BottomSheetDialog cbottomSheetDialog = new BottomSheetDialog(UpdateBrandActivity.this, R.style.CoffeeDialog);
        cbottomSheetDialog.setContentView(layout);
        cbottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        cbottomSheetDialog.setCanceledOnTouchOutside(false);
        rvThemes = (RecyclerView) cbottomSheetDialog.findViewById(R.id.rvThemes);
        Button btnOK = (Button) cbottomSheetDialog.findViewById(R.id.btnOK);
        themeManager = new LinearLayoutManager(UpdateBrandActivity.this);
        rvThemes.setHasFixedSize(true);
        rvThemes.setLayoutManager(themeManager);
        rvThemes.setItemAnimator(new DefaultItemAnimator());
        rvThemes.setAdapter(themeAdapter);
        // OK only dismisses; the choice was already passed to Onclick when a row was tapped.
        if (btnOK != null) {
            btnOK.setOnClickListener(v -> {
                cbottomSheetDialog.dismiss();
            });
        }
        cbottomSheetDialog.show();

    }

    @Override
    public void Onclick(Themes themes) {
        tv_static_themeText.setVisibility(View.GONE);
        tv_select_theme_name.setVisibility(View.VISIBLE);
        tv_select_theme_name.setText(themes.getThemeName());
        themeId = themes.getThemeId();
    }

    /**
     * Lists the themes; the highlighted row is the one whose id equals the activity's themeId.
     */
    private class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeDataClass> {
        List<Themes> arrayList;
        Activity context;
        themeSelect itemclick;

        public ThemeAdapter(Activity context, List<Themes> arrayList, themeSelect itemclick) {
            this.context = context;
            this.arrayList = arrayList;
            this.itemclick = itemclick;
        }

        @NonNull
        @Override
        public ThemeDataClass onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row__themes, parent, false);
            return new ThemeDataClass(itemView);
        }

        @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables"})
        @Override
        public void onBindViewHolder(@NonNull ThemeDataClass holder, int position) {
            Themes busninessModel = arrayList.get(position);
            holder.usernameTextid.setText(busninessModel.getThemeName());
            setTheme(context, busninessModel, holder);
            // The selected flag is inverted: the chosen row gets the checked icon, a visible
            // preview and selected=false, while every other row gets selected=true.
            if (themeId.equals(busninessModel.getThemeId())) {
                holder.iv_select.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_item_check_select));
                holder.iv_select.setSelected(false);
                holder.llThemeShow.setVisibility(View.VISIBLE);
            } else {
                holder.iv_select.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_item_check_unselect));
                holder.iv_select.setSelected(true);
                holder.llThemeShow.setVisibility(View.GONE);
            }
            // Tapping a row whose flag is true chooses it and reports it through Onclick; tapping
            // the chosen row only hides its preview, and since themeId is unchanged the rebind
            // below marks it chosen again.
            holder.iv_select.setOnClickListener((View v) -> {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                ImageView imgview = (ImageView) v;
                if (imgview.isSelected()) {
                    imgview.setSelected(false);
                    holder.llThemeShow.setVisibility(View.VISIBLE);
                    itemclick.Onclick(busninessModel);
                } else {
                    imgview.setSelected(true);
                    holder.llThemeShow.setVisibility(View.GONE);
                }
                // Rebinds every row against the updated themeId, so the previous choice loses its
                // check.
                notifyDataSetChanged();
            });

            holder.llThemeShow.setBackgroundResource(R.drawable.bg_10_theme);


        }

        /**
         * Drawable names come from the theme name with spaces removed and lowercased, e.g. "Ocean
         * Blue" gives z_theme_cover_oceanblue_dark and _light; getIdentifier returns 0 when no
         * such drawable exists, and that image view is then left untouched.
         */
        private void setTheme(@NonNull Activity activity, Themes busninessModel, ThemeDataClass holder) {
            int imgresid = getResources().getIdentifier("z_theme_cover_" + busninessModel.getThemeName().replace(" ", "").toLowerCase() + "_dark", "drawable", getApplicationContext().getPackageName());
            if (imgresid != 0) {
                Glide.with(activity).load(imgresid).into(holder.iv_dark);
            }

            int imgresid1 = getResources().getIdentifier("z_theme_cover_" + busninessModel.getThemeName().replace(" ", "").toLowerCase() + "_light", "drawable", getApplicationContext().getPackageName());
            if (imgresid1 != 0) {
                Glide.with(activity).load(imgresid1).into(holder.iv_light);
            }

            // The small preview uses the dark or the light variant depending on App.ThemeCheck.
            if (App.ThemeCheck(activity)) {
                int imgresid2 = getResources().getIdentifier("z_theme_mini_" + busninessModel.getThemeName().replace(" ", "").toLowerCase() + "_dark", "drawable", getApplicationContext().getPackageName());
                if (imgresid2 != 0) {
                    Glide.with(activity).load(imgresid2).into(holder.iv_main);
                }
            } else {
                int imgresid2 = getResources().getIdentifier("z_theme_mini_" + busninessModel.getThemeName().replace(" ", "").toLowerCase() + "_light", "drawable", getApplicationContext().getPackageName());
                if (imgresid2 != 0) {
                    Glide.with(activity).load(imgresid2).into(holder.iv_main);
                }
            }

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Holds each row's views, looked up once per created view.
         */
        public class ThemeDataClass extends RecyclerView.ViewHolder {
            public ImageView iv_select;
            public ImageView iv_dark;
            public ImageView iv_light;
            public ImageView iv_main;
            public TextView usernameTextid;
            public LinearLayout llThemeShow;


            public ThemeDataClass(View itemView) {
                super(itemView);
                iv_select = itemView.findViewById(R.id.iv_select);
                iv_dark = itemView.findViewById(R.id.iv_dark);
                iv_light = itemView.findViewById(R.id.iv_light);
                iv_main = itemView.findViewById(R.id.iv_main);
                usernameTextid = itemView.findViewById(R.id.usernameTextid);
                llThemeShow = itemView.findViewById(R.id.llThemeShow);

            }
        }


    }

    /**
     * A 500 hides the loader and shows the server alert; a 2xx with status 1 refills themesList
     * and builds the adapter; other error bodies are checked for an invalid-token logout.
     */
    private void getThemes() {
        apiService.themeSelect(ApiClient.API_ENV, Utils.getStringPref(UpdateBrandActivity.this, Utils.access_token)).enqueue(new Callback<ThemeResponse>() {
            @Override
            public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(UpdateBrandActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getStatus() == 1) {
                        ThemeResponse themeResponse = response.body();
                        // themesList is cleared and then refilled from the response. The adapter
                        // is created only here, after a successful response.
                        themesList.clear();
                        themesList.addAll(themeResponse.getData());
                        themeAdapter = new ThemeAdapter(UpdateBrandActivity.this, themesList, themeSelect);
                        themeAdapter.notifyDataSetChanged();
                        // Stops at the first theme matching themeId; with no match the theme label
                        // stays as it was.
                        for (Themes th : themesList) {
                            if (themeId.equals(th.getThemeId())) {
                                tv_select_theme_name.setVisibility(View.VISIBLE);
                                tv_select_theme_name.setText(th.getThemeName());
                                break;
                            }
                        }
                    }
                } else {
                    try {
                        String mResponse = (response.errorBody() != null) ? response.errorBody().string() : null;
                        // Appending "" turns a null body into the text "null", which JSONObject
                        // rejects; that exception is caught below.
                        JSONObject jsonObjectError = new JSONObject(mResponse + "");
                        // Logs the user out only for error_code 400 whose token_error is exactly
                        // "Invalid Access token".
                        if (jsonObjectError.getLong("error_code") == 400) {
                            if (jsonObjectError.getString("token_error").equals("Invalid Access token")) {
                                UserToken.logoutFromApp(UpdateBrandActivity.this);
                            }
                        }
                    } catch (Exception r) {
                        r.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ThemeResponse> call, Throwable t) {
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.lay_Select_Theme:
                // Debounced through the shared mLastClickTime.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                setThemeData();
                break;

            case R.id.publishbtn:
                // Offline taps do nothing and show no message.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // These locals shadow the fields of the same names; this.logo below still
                    // refers to the original extra.
                    String brandName = edt_brand_name.getText().toString().trim();
                    String tagline = edt_brand_tag.getText().toString().trim();
                    String logo = b_brandeLogoUrl;
                    // Name and tagline are trimmed first, so text made only of spaces counts as
                    // empty. A new logo must have been uploaded.
                    if (brandName.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_brand_Brandname), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (tagline.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_brand_Tagline), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (themeId.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.select_theme_brand), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Passes for the untouched original logo or for a hosted URL; a local path
                    // such as one from a pick whose upload has not answered yet fails and shows
                    // please_try_again.
                    if (!logo.equals(this.logo) && !logo.startsWith(Utils.Cloude_Image_Prifix)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    updateBrand(brandName, tagline, logo, themeId, brandId);

                }
                break;
            case R.id.tvDelete:
                // Opens a confirmation dialog that back cannot cancel; only OK calls deleteBrand,
                // and Cancel just closes it.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                final Dialog dialog = new Dialog(UpdateBrandActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_comman_aleart);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView tv_title = dialog.findViewById(R.id.tv_title);
                TextView tv_message = dialog.findViewById(R.id.tv_message);
                tv_title.setText("Delete Brand");
                tv_message.setText(getString(R.string.delete_brand));
                TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteBrand(brandId);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;

            case R.id.tv_reupload_image:
                // Re-upload skips the brand-name check; with both permissions granted it opens the
                // picker sheet, otherwise it only requests them.
                returnTogallery = true;
                permissiondata = "profilecamera";
                if (CheckCameraPermissions()) {
                    captureimageDialog();
                } else {
                    RequestCameraPermissions();
                }
                break;
            case R.id.tv_select_logo:
                returnTogallery = true;
                // This check is not trimmed, so a name of only spaces passes here but fails the
                // trimmed check at publish.
                if (!edt_brand_name.getText().toString().equals("")) {
                    permissiondata = "profilecamera";
                    if (CheckCameraPermissions()) {
                        captureimageDialog();
                    } else {
                        RequestCameraPermissions();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter brande name.", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Both fields share this watcher; comparing against getEditableText by identity picks out the
     * brand name field, whose text is mirrored into the preview label.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence == edt_brand_name.getEditableText()) {
            tv_select_brand_name.setText(String.valueOf(charSequence));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Counters are 30 minus the current length, e.g. 12 characters shows "18 Characters
        // Remaining.".
        if (editable == edt_brand_name.getEditableText()) {
            int length = 30 - editable.length();
            tv_brandname_30.setText(length + " Characters Remaining.");
        } else if (editable == edt_brand_tag.getEditableText()) {
            int length = 30 - editable.length();
            tv_brandTag_30.setText(length + " Characters Remaining.");
        }
    }

    /**
     * Hides the loader on every response; status 1 shows a toast and closes the screen, another
     * 2xx body shows please_try_again, and a non-2xx response only hides the loader.
     */
    public void updateBrand(String brandName, String tagline, String logo, String themeId, String brandId) {
        loadingDialog.showLoadingDialog();
        apiService.updateBrand(ApiClient.API_ENV, Utils.getStringPref(UpdateBrandActivity.this, Utils.access_token), brandId, brandName, tagline, logo, themeId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(@NonNull Call<AppContent> call, @NonNull Response<AppContent> response) {
                loadingDialog.cancelLoading();
                if (response.isSuccessful()) {
                    AppContent appContent = response.body();
                    if (appContent != null && appContent.getStatus() == 1) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.brand_room_update), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                try {
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // The IllegalArgumentException catch covers a receiver that is not registered.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy.
        unregisterNetworkChanges();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection reacts; regaining it does not dismiss a snackbar already shown.
        if (!isConnected) {
            showSnack();
        }
    }

    /**
     * The snackbar stays until its action is tapped; when online the action dismisses it and
     * refetches the themes, otherwise it shows a new snackbar.
     */
    private void showSnack() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    getThemes();
                } else {
                    showSnack();
                }
            }
        });
        snackbar.show();
    }

}
