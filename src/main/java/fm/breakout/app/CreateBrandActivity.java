/*
 * Lets the user create a brand from a name, a tagline, a chosen theme and an optional logo, and
 * posts it to the server. Themes are fetched into themesList at start and listed in a bottom sheet
 * through ThemeAdapter, whose row taps call back into Onclick to set themeId. A logo comes from
 * ImagePickerActivity, is previewed from its local path and uploaded right away, and the upload
 * callback then replaces b_brandeLogoUrl with the cloud URL. The create tap validates the fields
 * in turn before createBrand sends them and closes the screen on success. A connectivity receiver
 * is registered in onCreate and removed in onDestroy, and on disconnect it shows a snackbar whose
 * retry refetches the themes.
 */
package fm.breakout.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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

import de.hdodenhof.circleimageview.CircleImageView;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance is at once the theme-pick callback, the click listener for five views, the
 * connectivity listener and the text watcher for both fields, so all of these events arrive here.
 */
public class CreateBrandActivity extends AppCompatActivity implements themeSelect, View.OnClickListener, ConnectivityReceiverListener, TextWatcher {
    /**
     * Request codes for the two picker launches; onActivityResult tells the results apart by them,
     * so the two values must stay distinct.
     */
    static final int GALLERY_PICTURE = 100;
    static final int CAMERA_REQUEST = 200;

    TextView tv_Create_branded;
    ImageView iv_back;
    EditText edt_brand_name, edt_brand_tag;
    TextView tv_brandname_30, tv_brandTag_30;
    TextView tv_select_logo, tv_select_brand_name, tv_reupload_image;
    LinearLayout lay_after_selset_logo;
    CircleImageView userbrandedimage;
    LinearLayout lay_Select_Theme;
    TextView tv_select_theme_name;
    TextView tv_static_themeText;

    LinearLayout lay_brand_set_already;
    TextView tv_select_brand_name_already, tv_tegline;
    CircleImageView userbrandedimage_already;
    LinearLayout lay_Select_more_brande;
    TextView tv_create_new_logo;
    LinearLayout lay_newCreate_brand;

    /**
     * Filled by getThemes and handed to ThemeAdapter by reference, so clearing and refilling this
     * list changes what the adapter shows.
     */
    List<Themes> themesList = new ArrayList<>();
    /**
     * Built from the cloud client and used only for the logo upload; apiService below serves the
     * theme list and brand creation.
     */
    CallApi cloudService;

    boolean returnTogallery = false;
    String permissiondata = "";
    /**
     * Empty when no logo is chosen, then the local file path from the picker, then the cloud URL
     * once the upload answers.
     */
    String b_brandeLogoUrl = "";

    CallApi apiService;
    String logo;
    RecyclerView rvThemes;
    LinearLayoutManager themeManager;
    ThemeAdapter themeAdapter;
    LoadingDialog loadingDialog;
    /**
     * Set to this activity in onCreate and passed to each new ThemeAdapter as its row-tap
     * callback.
     */
    themeSelect themeSelect;
    /**
     * Empty means no theme is chosen, which blocks creation and leaves every theme row unchecked.
     */
    String themeId = "";
    /**
     * A ConnectivityReceiver built with this activity as its listener; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver mNetworkReceiver;

    CoordinatorLayout mainLayout;
    AmazonS3Client s3Client;
    TransferUtility transferUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_branded);
        // requireNonNull throws at once if the window theme gives no action bar, instead of
        // failing later on hide.
        Objects.requireNonNull(getSupportActionBar()).hide();
        // Must be set before getThemes can answer, because the adapter built in that callback
        // takes this field as its click callback.
        themeSelect = this;
        apiService = ApiClient.getClient().create(CallApi.class);
        cloudService = ApiClient.getClientCloud().create(CallApi.class);

        loadingDialog = new LoadingDialog(this);

        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();

        // Cognito caching credentials for the identity pool, in the same US_EAST_2 region that the
        // S3 client is set to below.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(getApplicationContext(), ApiClient.identityPoolID,
                Regions.US_EAST_2);

        s3Client = new AmazonS3Client(credentialsProvider);

        s3Client.setRegion(Region.getRegion(Regions.US_EAST_2));

        transferUtility = new TransferUtility(s3Client, getApplicationContext());

        // Views are looked up here, before any callback or picker result can touch them.
        initUI();

        // Themes load only when online at start; otherwise the snackbar retry in showSnack is what
        // calls getThemes.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            getThemes();
        }
    }

    /**
     * Looks up every view, sets the start state with no logo, and wires both text fields to this
     * watcher and the five tappable views to onClick.
     */
    private void initUI() {
        mainLayout = findViewById(R.id.mainLayout);
        tv_Create_branded = findViewById(R.id.tv_Create_branded);
        iv_back = findViewById(R.id.iv_back);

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
        Profile_size_corner.User_Profile_corner_size_10(this, logo, userbrandedimage);

        // Start state: the pick prompt is shown and the preview block stays hidden until a picker
        // result with a non-empty path arrives.
        tv_select_logo.setVisibility(View.VISIBLE);
        lay_after_selset_logo.setVisibility(View.GONE);

        edt_brand_name.addTextChangedListener(this);
        edt_brand_tag.addTextChangedListener(this);

        lay_Select_Theme.setOnClickListener(this);
        tv_select_logo.setOnClickListener(this);
        tv_reupload_image.setOnClickListener(this);
        tv_Create_branded.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Both checks must pass: the storage check uses READ_MEDIA_IMAGES from Android 13 (TIRAMISU)
     * on and WRITE_EXTERNAL_STORAGE before it, and the camera check is the same on every version.
     */
    public boolean CheckCameraPermissions() {
        int storage, camera;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            storage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        camera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

        return storage == PackageManager.PERMISSION_GRANTED && camera == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the same pair of permissions that CheckCameraPermissions tests, picked by the same
     * version switch, under request code 7410.
     */
    private void RequestCameraPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}, 7410);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7410);
        }
    }

    /**
     * A bottom sheet with camera and gallery rows; each tap starts the picker and then dismisses
     * the sheet, and the null checks allow a layout that lacks a row.
     */
    private void captureimageDialog() {
        View view = getLayoutInflater().inflate(R.layout.capture_brandpicture_dialog_item, null);
        BottomSheetDialog dialog = new BottomSheetDialog(CreateBrandActivity.this, R.style.CoffeeDialog);
        dialog.setContentView(view);

        TextView cameraId = dialog.findViewById(R.id.cameraId);
        if (cameraId != null) {
            cameraId.setOnClickListener(v -> {
                launchCameraIntent();
                dialog.dismiss();
            });
        }

        TextView galleryId = dialog.findViewById(R.id.galleryId);
        if (galleryId != null) {
            galleryId.setOnClickListener(v -> {
                launchGalleryIntent();
                dialog.dismiss();
            });
        }
        dialog.show();
    }

    /**
     * Sends option 0 to ImagePickerActivity and expects its answer under CAMERA_REQUEST, with the
     * result read in onActivityResult.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        // Ratio 1:1 keeps the logo square, which suits the round CircleImageView preview.
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        // Caps the captured bitmap at 1000 by 1000 pixels; the gallery launch below sends no such
        // cap.
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * Sends option 1 with the same square lock as the camera path, but without the size extras,
     * and expects its answer under GALLERY_PICTURE.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, GALLERY_PICTURE);
    }

    /**
     * Both request codes get the same handling: read the picked Uri from the "path" extra, resolve
     * it to a file path, start the upload and update the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GALLERY_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getParcelableExtra("path");
                    // Resolves the content Uri to a filesystem path, because the upload and
                    // BitmapFactory.decodeFile both need a File path.
                    b_brandeLogoUrl = Utils.getPathFromUri(getApplicationContext(), uri);
                    uploadImageToCloude(b_brandeLogoUrl);

                    // A non-empty path switches to the preview block and copies the current brand
                    // name into it; an empty path returns to the pick prompt.
                    if (!b_brandeLogoUrl.equals("")) {
                        lay_after_selset_logo.setVisibility(View.VISIBLE);
                        tv_select_logo.setVisibility(View.GONE);
                        tv_select_brand_name.setText(edt_brand_name.getText().toString());
                        // Retrofit delivers the upload callback later on the main thread, so at
                        // this point the field still holds the local path and the preview decodes
                        // the file on disk.
                        userbrandedimage.setImageBitmap(BitmapFactory.decodeFile(b_brandeLogoUrl));
                    } else {
                        tv_select_logo.setVisibility(View.VISIBLE);
                        lay_after_selset_logo.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Same steps as the gallery branch above, for a camera result.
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
                        userbrandedimage.setImageBitmap(BitmapFactory.decodeFile(b_brandeLogoUrl));
                    } else {
                        tv_select_logo.setVisibility(View.VISIBLE);
                        lay_after_selset_logo.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Posts the file as a multipart part named "file" with the Utils auth values, and on an answer
     * rewrites b_brandeLogoUrl to the hosted image URL.
     */
    private void uploadImageToCloude(String b_brandeLogoUrl) {
        File file = new File(b_brandeLogoUrl);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part imageFile = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        // An extra text part whose value is the string "false", sent beside the file part.
        RequestBody bodyuploadImage = RequestBody.create(MediaType.parse("multipart/form-data"), "false");
        cloudService.uploadImage(imageFile, Utils.Authorization, Utils.Email_Auth, Utils.KEY_Auth, bodyuploadImage).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<ServerResponse> call, @NonNull Response<ServerResponse> response) {
                if (response.body() != null) {
                    // URL is built as Cloude_Image_Prifix, then the returned result id, a slash
                    // and Cloude_Image_Variant; the create check in onClick looks for this same
                    // prefix.
                    String brandeLogoUrl = Utils.Cloude_Image_Prifix + response.body().getResult().getId()
                            + "/" + Utils.Cloude_Image_Variant;
                    // Until this callback runs, b_brandeLogoUrl holds the local file path from the
                    // picker. The create button refuses a local path, so a tap before the upload
                    // answers sends nothing until the cloud URL is set.
                    CreateBrandActivity.this.b_brandeLogoUrl = brandeLogoUrl;
                }
            }

            // On failure the field keeps the local path, so a later create tap shows the try-again
            // toast instead of sending.
            @Override
            public void onFailure(@NonNull Call<ServerResponse> call, @NonNull Throwable t) {
                call.cancel();
            }
        });
    }

    /*
     * Theme Select Dialog Function
     * */
    private void setThemeData() {
        // Builds a new sheet on each open but reuses the shared themeAdapter, so the checked row
        // comes from themeId and carries over between opens.
        View view = getLayoutInflater().inflate(R.layout.dialog_themes, null);
        BottomSheetDialog dialog = new BottomSheetDialog(CreateBrandActivity.this, R.style.CoffeeDialog);
        dialog.setContentView(view);
        // Opens fully expanded so the whole theme list shows without a drag.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        // Outside taps do not close the sheet; only OK or the back key do.
        dialog.setCanceledOnTouchOutside(false);

        rvThemes = dialog.findViewById(R.id.rvThemes);
        Button btnOK = dialog.findViewById(R.id.btnOK);

        themeManager = new LinearLayoutManager(CreateBrandActivity.this);
        rvThemes.setHasFixedSize(true);
        rvThemes.setLayoutManager(themeManager);
        rvThemes.setItemAnimator(new DefaultItemAnimator());
        // themeAdapter is set only once getThemes has succeeded; before that the list shows no
        // rows.
        rvThemes.setAdapter(themeAdapter);

        if (btnOK != null) {
            btnOK.setOnClickListener(view1 -> dialog.dismiss());
        }

        dialog.show();
    }

    /**
     * Row-tap callback from ThemeAdapter: swaps the static hint for the chosen theme's name and
     * stores its id for validation and for the row check marks.
     */
    @Override
    public void Onclick(Themes themes) {
        tv_static_themeText.setVisibility(View.GONE);
        tv_select_theme_name.setVisibility(View.VISIBLE);
        tv_select_theme_name.setText(themes.getThemeName());
        themeId = themes.getThemeId();
    }

    /**
     * Lists themes with cover and mini previews and a check image; the checked row is always the
     * one whose id equals themeId, so the selection lives in the activity and not in the rows.
     */
    private class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeDataClass> {
        Activity context;
        List<Themes> arrayList;
        themeSelect itemclick;

        /**
         * Keeps the list by reference, so changes made to themesList show up after the next
         * notify.
         */
        public ThemeAdapter(Activity context, List<Themes> arrayList, themeSelect itemclick) {
            this.context = context;
            this.arrayList = arrayList;
            this.itemclick = itemclick;
        }

        @NonNull
        @NotNull
        @Override
        public ThemeDataClass onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row__themes, parent, false);
            return new ThemeDataClass(view);
        }

        @SuppressLint({"SetTextI18n", "CheckResult", "UseCompatLoadingForDrawables"})
        @Override
        public void onBindViewHolder(@NonNull @NotNull ThemeDataClass holder, int position) {

            // Rows read from arrayList by position, so the list and the item count stay in step.
            Themes themes = arrayList.get(position);
            holder.usernameTextid.setText(themes.getThemeName());
            setTheme(context, themes, holder);

            // The selected flag is stored inverted: the current theme's row gets false and every
            // other row gets true, and the click handler below reads it that way.
            if (themeId.equals(themes.getThemeId())) {
                holder.iv_select.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_item_check_select));
                holder.iv_select.setSelected(false);
                holder.llThemeShow.setVisibility(View.VISIBLE);
            } else {
                holder.iv_select.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_item_check_unselect));
                holder.iv_select.setSelected(true);
                holder.llThemeShow.setVisibility(View.GONE);
            }

            // A true flag, meaning a row that is not the current theme, reports the theme through
            // itemclick, which changes themeId; tapping the current row leaves themeId as it is.
            holder.iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView v1 = (ImageView) v;
                    if (v1.isSelected()) {
                        v1.setSelected(false);
                        holder.llThemeShow.setVisibility(View.VISIBLE);
                        itemclick.Onclick(themes);
                    } else {
                        v1.setSelected(true);
                        holder.llThemeShow.setVisibility(View.GONE);
                    }
                    // Rebinding every row redraws all check marks from themeId, so the old row
                    // loses its check and, after a tap on the current row, that row is drawn
                    // checked again.
                    notifyDataSetChanged();
                }
            });

            holder.llThemeShow.setBackgroundResource(R.drawable.bg_10_theme);
        }

        /**
         * Finds the preview images by resource name built from the theme name with spaces removed
         * and lowercased; for "Dark Blue" the cover names are z_theme_cover_darkblue_dark and
         * z_theme_cover_darkblue_light.
         */
        private void setTheme(Activity context, Themes themes, ThemeDataClass holder) {
            int icDark = getResources().getIdentifier("z_theme_cover_" + themes.getThemeName().replace(" ", "").toLowerCase()
                    + "_dark", "drawable", getApplicationContext().getPackageName());
            // getIdentifier returns 0 when no drawable has that name, and the image is then left
            // as it was.
            if (icDark != 0) {
                Glide.with(context).load(icDark).into(holder.iv_dark);
            }
            int icLight = getResources().getIdentifier("z_theme_cover_" + themes.getThemeName().replace(" ", "").toLowerCase()
                    + "_light", "drawable", getApplicationContext().getPackageName());
            if (icLight != 0) {
                Glide.with(context).load(icLight).into(holder.iv_light);
            }

            // The mini preview uses the _dark drawable when App.ThemeCheck returns true for this
            // context and the _light one otherwise.
            if (App.ThemeCheck(context)) {
                int icMain = getResources().getIdentifier("z_theme_mini_" + themes.getThemeName().replace(" ", "").toLowerCase() + "_dark",
                        "drawable", getApplicationContext().getPackageName());
                if (icMain != 0) {
                    Glide.with(context).load(icMain).into(holder.iv_main);
                }
            } else {
                int icMain = getResources().getIdentifier("z_theme_mini_" + themes.getThemeName().replace(" ", "").toLowerCase() + "_light",
                        "drawable", getApplicationContext().getPackageName());
                if (icMain != 0) {
                    Glide.with(context).load(icMain).into(holder.iv_main);
                }
            }
        }

        /**
         * Size of the shared list, so it is zero until getThemes fills it.
         */
        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Holds the row views found once per inflated row, so binding does not search the layout
         * again.
         */
        public class ThemeDataClass extends RecyclerView.ViewHolder {
            public ImageView iv_select, iv_dark, iv_light, iv_main;
            public TextView usernameTextid;
            public LinearLayout llThemeShow;

            public ThemeDataClass(View view) {
                super(view);

                iv_select = view.findViewById(R.id.iv_select);
                iv_dark = view.findViewById(R.id.iv_dark);
                iv_light = view.findViewById(R.id.iv_light);
                iv_main = view.findViewById(R.id.iv_main);
                usernameTextid = view.findViewById(R.id.usernameTextid);
                llThemeShow = view.findViewById(R.id.llThemeShow);
            }
        }
    }

    /**
     * Fetches the theme list with the stored access token; a 500 shows an alert, a success with
     * status 1 refills themesList, and other errors are checked for an expired token.
     */
    private void getThemes() {
        apiService.themeSelect(ApiClient.API_ENV, Utils.getStringPref(this, Utils.access_token))
                .enqueue(new Callback<ThemeResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ThemeResponse> call, @NonNull Response<ThemeResponse> response) {
                        if (response.code() == 500) {
                            Utils.AlertMessage(CreateBrandActivity.this, getResources().getString(R.string.server_response));
                        } else if (response.isSuccessful()) {
                            if (response.body() != null && response.body().getStatus() == 1) {
                                ThemeResponse themeResponse = response.body();
                                // The list is cleared first, so a retry from the snackbar replaces
                                // the themes instead of adding them again.
                                themesList.clear();
                                themesList.addAll(themeResponse.getData());
                                // A fresh adapter is built on each success; the theme sheet picks
                                // it up the next time it opens.
                                themeAdapter = new ThemeAdapter(CreateBrandActivity.this, themesList, themeSelect);
                                themeAdapter.notifyDataSetChanged();
                            }
                        } else {
                            try {
                                // A null error body becomes the text "null", which fails to parse
                                // as JSON and ends in the catch below.
                                String response_error = "" + (response.errorBody() != null ? response.errorBody().string() : null);
                                JSONObject jsonObject = new JSONObject(response_error);
                                // Only an error_code of 400 whose token_error is exactly "Invalid
                                // Access token" logs the user out; any other error body is
                                // ignored.
                                if (jsonObject.getLong("error_code") == 400) {
                                    String tokenError = jsonObject.getString("token_error");
                                    if (tokenError.equals("Invalid Access token")) {
                                        UserToken.logoutFromApp(CreateBrandActivity.this);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Network failure: closes any loading dialog and cancels the call, with
                    // nothing shown to the user.
                    @Override
                    public void onFailure(@NonNull Call<ThemeResponse> call, @NonNull Throwable t) {
                        try {
                            loadingDialog.cancelLoading();
                            call.cancel();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Dispatches the five tappable views wired in initUI by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Create_branded:
                // When offline a create tap does nothing, with no message.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    String brandName = edt_brand_name.getText().toString().trim();
                    String brandTag = edt_brand_tag.getText().toString().trim();
                    String brandLogo = b_brandeLogoUrl;
                    String themeID = themeId;

                    // Checks run in the order name, tag, theme, logo upload, and only the first
                    // failure is shown. The logo is not required here, so an empty b_brandeLogoUrl
                    // is sent as is.
                    if (brandName.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_brand_Brandname), Toast.LENGTH_SHORT).show();
                    } else if (brandTag.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_brand_Tagline), Toast.LENGTH_SHORT).show();
                    } else if (themeID.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.select_theme_brand), Toast.LENGTH_SHORT).show();
                    } else if (!brandLogo.equals("") && !brandLogo.startsWith(Utils.Cloude_Image_Prifix)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    } else {
                        createBrand(brandName, brandTag, brandLogo, themeID);
                    }
                }
                break;

            // The brand name must be non-empty, untrimmed, before a logo can be picked, because
            // the preview copies the name; re-upload below skips this check.
            case R.id.tv_select_logo:
                returnTogallery = true;
                if (!edt_brand_name.getText().toString().equals("")) {
                    permissiondata = "profilecamera";
                    // With both permissions granted the picker sheet opens; otherwise the
                    // permission request is made and this tap opens nothing.
                    if (CheckCameraPermissions()) {
                        captureimageDialog();
                    } else {
                        RequestCameraPermissions();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter brande name.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.lay_Select_Theme:
                setThemeData();
                break;

            // Re-upload opens the same picker with no name check, and a new result replaces the
            // previous logo.
            case R.id.tv_reupload_image:
                returnTogallery = true;
                permissiondata = "profilecamera";
                if (CheckCameraPermissions()) {
                    captureimageDialog();
                } else {
                    RequestCameraPermissions();
                }
                break;

            // Leaves through the normal back handling, with nothing saved.
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Compares by identity with the name field's Editable, so only edits to the brand name are
        // mirrored live into the logo preview.
        if (s == edt_brand_name.getEditableText()) {
            tv_select_brand_name.setText(String.valueOf(s));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == edt_brand_name.getEditableText()) {
            // The count is 30 minus the current length: with 12 characters typed the label reads
            // "18 Characters Remaining.".
            tv_brandname_30.setText((30 - s.length()) + " Characters Remaining.");
        } else if (s == edt_brand_tag.getEditableText()) {
            tv_brandTag_30.setText((30 - s.length()) + " Characters Remaining.");
        }
    }

    /**
     * Shows the loading dialog, posts the four values with the access token, and closes the dialog
     * in every response branch and on failure.
     */
    public void createBrand(String brandName, String brandTag, String brandLogo, String themeID) {
        loadingDialog.showLoadingDialog();
        apiService.createBrand(ApiClient.API_ENV, Utils.getStringPref(this, Utils.access_token), brandName, brandTag, brandLogo, themeID)
                .enqueue(new Callback<AppContent>() {
                    @Override
                    public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                        // A 500 shows the server alert and leaves the screen open so the user can
                        // retry.
                        if (response.code() == 500) {
                            loadingDialog.cancelLoading();
                            Utils.AlertMessage(CreateBrandActivity.this, getResources().getString(R.string.server_response));
                        } else if (response.isSuccessful()) {
                            loadingDialog.cancelLoading();
                            AppContent brand_update_response = response.body();
                            // Status 1 confirms creation with a toast and closes the screen; any
                            // other status or a null body shows the try-again toast.
                            if (brand_update_response != null && brand_update_response.getStatus() == 1) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.brand_room_update), Toast.LENGTH_SHORT).show();
                                CreateBrandActivity.this.finish();
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadingDialog.cancelLoading();
                            try {
                                String response_error = "" + response.errorBody().string();
                                JSONObject jsonObject = new JSONObject(response_error);
                                // For error_code 400 the "brand" message of each entry in errors
                                // is shown in turn as a long toast; a missing key throws and ends
                                // in the catch.
                                if (jsonObject.getInt("error_code") == 400) {
                                    JSONArray errors_array = jsonObject.getJSONArray("errors");
                                    for (int i = 0; i < errors_array.length(); i++) {
                                        String brand_name = errors_array.getJSONObject(i).getString("brand");
                                        Toast.makeText(getApplicationContext(), brand_name, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // Network failure cancels the call and closes the loading dialog, and the user
                    // gets no message.
                    @Override
                    public void onFailure(Call<AppContent> call, Throwable t) {
                        try {
                            call.cancel();
                            loadingDialog.cancelLoading();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
    }

    /*
     * internet connection testing with internetReceiver
     * */
    private void registerNetworkBroadcastForNougat() {
        // Registered for CONNECTIVITY_ACTION at run time, with this activity passed to
        // ConnectivityReceiver as its listener.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered; it
     * is caught so onDestroy always reaches super.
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
        // Unregisters before super.onDestroy so the receiver does not outlive the activity.
        unregisterNetworkChanges();
        super.onDestroy();
    }

    /**
     * Only a lost connection shows the snackbar; regaining the connection does nothing here.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            showSnack();
        }
    }

    /**
     * The snackbar stays until its action is tapped; when online the action dismisses it and
     * refetches themes, and when still offline it shows a new snackbar.
     */
    private void showSnack() {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);

        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
