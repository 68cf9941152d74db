/*
 * Schedules a new room or edits an existing one. The form collects a title, description, rules,
 * date and time, a visibility type, up to ten hosts, an optional audio description, recording,
 * paid access, a brand and interests, and createNewEvent posts it. onCreate wires the views, sets
 * the default date and time, starts the theme, brand and permission requests, and creates
 * INAppCommunication, which returns price options through onSKUListResponse. onResume copies an
 * Event passed as eventDetails into the form when one is present. Choices live in activity fields
 * such as strEventType, strRoomType, hostedByList and the static b_ID, and in shared preferences
 * for the audio URLs and the saved host ids. Publishing runs timeChange and ProfanityTest first,
 * because the checks in onClick read the flags they set, and only then calls createNewEvent.
 */
package fm.breakout.app;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Switch;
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
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.cloudemodel.ServerResponse;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.gradient.Tvg;
import fm.breakout.app.inapp.INAppCommunication;
import fm.breakout.app.inter_face.BrandSelect;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.inter_face.themeSelect;
import fm.breakout.app.models.BrandModule;
import fm.breakout.app.models.CreateEvent;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.FollowingFollowers;
import fm.breakout.app.models.ProfanityList;
import fm.breakout.app.models.ReCategoryResponse;
import fm.breakout.app.models.ThemeResponse;
import fm.breakout.app.models.Themes;
import fm.breakout.app.models.UserPermissions;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.InputFilterMinMax;
import fm.breakout.app.restapi.Link_Click;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;
import fm.breakout.app.tribe.EventInterestDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own listener for clicks, theme and brand picks, connectivity changes,
 * interest updates and text edits, so most callbacks land in this one object. The themeSelect and
 * brandSelect fields point back to it and are handed to the adapters as their pick callbacks.
 */
public class NewEventActivity extends AppCompatActivity implements INAppCommunication.HelpInterface
        , View.OnClickListener, themeSelect, BrandSelect, ConnectivityReceiverListener, EventInterestDialog.CallInterest, TextWatcher {

    /**
     * Request codes passed to startActivityForResult by launchCameraIntent and
     * launchGalleryIntent. onActivityResult tells the two picker results apart by these values.
     */
    protected static final int CAMERA_REQUEST = 200;
    protected static final int GALLERY_PICTURE = 100;
    public boolean isDoubleTap = true;
    /**
     * apiService goes through ApiClient.getClient() for the room, follower, theme, brand and
     * permission calls. cloudService goes through ApiClient.getClientCloud() and is used only for
     * the brand logo upload.
     */
    CallApi apiService;
    CallApi cloudService;
    Context mcontext;

    ImageView done_Iv, cancel_Iv;
    LinearLayout bottom_open, bottom_social, bottom_close;
    TextView tv_open, tv_social, tv_close;
    ImageView iv_public, iv_social, iv_private;

    LoadingDialog loadingDialog;
    BroadcastReceiver mNetworkReceiver;
    AmazonS3Client s3Client;
    TransferUtility transferUtility;
    BottomSheetDialog dialogBrand;
    themeSelect themeSelect;
    BrandSelect brandSelect;
    /**
     * URL of the audio description to preview. playAudio falls back to the audioDescriptions3Url
     * preference when this is empty, and uploadaudioFileToS3 empties it so the next preview reads
     * the uploaded URL from that preference.
     */
    String audiodescUrl;
    String playaudiofile;
    String playfile;
    ImageView pauseaudioIv, playaudioIv;
    EditText edtSearch, eventName, et_rules, eventDesc, edt_brand_name, edt_brand_tag, edtTokenAmount, edtStripeAmount;
    TextView datetext, tv_brandname_30, tv_brandTag_30, cancelBtn, publishBtn, unametext, timertext, tv_timezone, remainingCharacter,
            topic_remainingCharacter, roomlineartext, tv_caltegory, tv_select_logo, tv_reupload_image, tv_select_brand_name, tv_static_themeText,
            tv_select_theme_name, tv_select_brand_name_already, tv_tegline, tv_brand_Terms, roomRecordTextId, tvTokenPCharge, tvStripePCharge,
            tvCohostName, tv_create_new_logo, tvStripeInt, tvCSymbols, tvTermsofservice, tv_bitcoin_platform_charge,
            tv_stripe_platform_charge;
    CircleImageView userIv, userbrandedimage, userbrandedimage_already;
    ImageView iv_back, ivStripeConnnect, iv_caltegory, ivRecording, ivSheet;
    LinearLayout llStripe, llTokens, lay_breakoutTokens, lay_integrateStripe;
    LinearLayout rlCohost, layout_rules, recordaudioll, recordplayll, yesnoll, editRecordll, ll_room_rec, rl_caltegory,
            layout_caltegory, layout_switch_branded, lay_BrandedRoom_newCreate, lay_after_selset_logo, lay_Select_Theme, lay_brand_set_already,
            lay_brand_set_already_main, lay_newCreate_brand, lay_Select_more_brande, lay_premiumRoom, layout_switch_record,
            lay_sub_breakoutToken;
    ImageView edit_record;
    /**
     * Token price sent with the room. At publish it comes from edtTokenAmount when the tokens
     * option is on, and is "0" otherwise.
     */
    String strBreakoutTokens;
    CohostAdapter cohostAdapter;
    CohostListAdapter cohostListAdapter;
    TextView nocohost, nocohostResult, tvSymbol;
    ProgressBar progressBar, circle_progressBar;
    LinearLayoutManager manager, caltegory_manager;
    /**
     * Followers gathered across pages for the co-host picker. It is cleared when paging restarts
     * at page 1 and is appended to only by unfiltered loads; search results replace the adapter's
     * list instead.
     */
    List<FollowingFollowers.UserData> followrListData = new ArrayList<>();
    CoordinatorLayout mainLayout;
    /**
     * Paging guards for the follower list. isLoading blocks a second scroll-triggered request
     * while one is running. isLastPage stops paging once a page comes back empty or with fewer
     * than PAGE_SIZE rows.
     */
    private boolean isLastPage;
    private boolean isLoading;
    Switch swRecord, switch_branded, switch_premiumRoom;
    RecyclerView rvThemes, rvBrands, rvCOData, co_host_list, caltegory_list;
    LinearLayoutManager themeManager, brandsManager;
    ThemeAdapter themeAdapter;
    BrandAdapter brandAdapter;
    /**
     * Filled by getThemes and shown through themeAdapter in the theme bottom sheet.
     */
    List<Themes> themesList = new ArrayList<>();
    /**
     * Three lists kept in step by index: a host's id, display name and picture are added together
     * and removed together. hostedByList is what createNewEvent sends, and saveViewData mirrors it
     * to shared preferences after each change.
     */
    List<String> hostedByList = new ArrayList<>();
    List<String> hostNames = new ArrayList<>();
    List<String> hostImage = new ArrayList<>();
    /**
     * Current preview player, or null when nothing is loaded. stopPreview, pauseAudio, the
     * completion listener and the done and cancel buttons release it and set it back to null, so
     * each play builds a new MediaPlayer.
     */
    MediaPlayer player = null;
    /**
     * Replaced on every publish tap by ProfanityTest with the full word list from ProfanityList.
     */
    ArrayList<String> profanityListsName = new ArrayList<>();
    /**
     * True when the chosen time is earlier than b4 on the current day. The time picker and
     * timeChange set it, and the publish checks refuse the room while it is true.
     */
    boolean timeFlag;
    /**
     * Whitespace-split words of the title and description. ProfanityTest rebuilds them on each
     * publish, and the publish checks clear them afterwards.
     */
    List<String> stringList;
    List<String> stringListDesc;
    /**
     * Event being edited, read from the intent extra. It is null when a new room is being created,
     * and onResume checks this before filling the form.
     */
    Event eventDetails = null;
    /**
     * Holds the chosen date. The date picker writes year, month and day into it, and updateLabel
     * formats it for the server and for the label.
     */
    Calendar calendar = Calendar.getInstance();
    DatePickerDialog datePickerDialog;
    /**
     * eventTime is 24-hour HH:mm and eventDate is yyyy-MM-dd. createNewEvent sends both as they
     * stand, with no time zone attached.
     */
    String eventTime = "", eventDate = "";
    /**
     * Name of a live room read from preferences. When it is non-empty, the preview player turns
     * that room's volume down and restores it afterwards.
     */
    String roomName = "";
    String hostName = "";
    /**
     * mcurrentTime holds the chosen clock time, and b4 is the moment getCurrentTime ran. Comparing
     * the two decides whether a time chosen for today lies in the past.
     */
    Calendar mcurrentTime;
    Calendar b4;
    /**
     * The chosen time in 24-hour form. The time picker opens on these values, and they are kept in
     * step with the label by the picker callback, timeChange and onResume.
     */
    int hour;
    int minute;
    /**
     * One of "public", "social" or "private", set by the three visibility buttons or from an
     * edited event. It stays empty until one is picked, and publishing is refused while it is
     * empty.
     */
    String strEventType = "";
    /**
     * Intent extra whose presence picks the request at publish: non-null sends an update for
     * eventDetails, null sends a create.
     */
    String fromEdit;
    List<String> stringListBranbTag, stringListBranbdName;
    /**
     * strRoomType is the paid-access code: "0" for none, "2" for tokens, "4" for the
     * integrateStripe option and "5" for both, following the comments in the publish handler.
     * isRecording mirrors swRecord as "1" or "0".
     */
    String strRoomType, isRecording, strRoomPrice, mstripeAmount = "", mtokenAmount = "";
    /**
     * Created in onCreate with productList. It reports the SKU details back through
     * onSKUListResponse.
     */
    INAppCommunication inAppCommunication;
    List<String> productList;
    /**
     * pageNumber is the next follower page to request. PAGE_SIZE, 20, is the row count that tells
     * a full page from the last one.
     */
    int pageNumber = 1;
    int PAGE_SIZE = 20;
    /**
     * Which paid-access options are picked. Both can be on at once, and publish then maps them to
     * room type "5".
     */
    boolean breakoutTokens = false;
    boolean integrateStripe = false;
    /**
     * Brands returned by getBrand, reversed so that index 0 is the brand shown and preselected by
     * default. tv_create_new_logo refuses to start a new brand while exactly two exist.
     */
    List<BrandModule.Data> brandList = new ArrayList<>();
    /**
     * Static, so the selected brand id and the logo path or URL outlive this activity instance.
     * b_ID is cleared after a successful publish, when branding is switched off and when a new
     * brand is started.
     */
    public static String b_ID = "", b_brandeLogoUrl = "";
    /**
     * Tag read by onRequestPermissionsResult. Only the value "profilecamera" opens the image
     * picker after the camera permission request succeeds.
     */
    String permissiondata = "";
    /**
     * Theme id for a new brand. Onclick(Themes) sets it, and it is required at publish only while
     * no existing brand is selected.
     */
    String b_theme_select = "";
    /**
     * Set when the logo picker is launched. On the next onResume, both form-filling branches are
     * skipped, so brand data already entered is kept.
     */
    boolean returnTogallery = false;
    /**
     * Profanity results per field. ProfanityTest sets them before the publish checks read them.
     */
    boolean flagEName = false;
    boolean flagEDesc = false;
    boolean flagEBrandName = false;
    boolean flagEBrandTag = false;
    DatePickerDialog.OnDateSetListener date;
    /**
     * Feature flags from getUserPermissions. Only "1" lets the recording or branded switch be
     * toggled. Both start at "0", so the two switches stay locked until the response arrives.
     */
    String SwitchCheckisRecording = "0", SwitchCheckisBrand = "0";
    /**
     * SKU details from onSKUListResponse. The list is empty until that response, so the price
     * dialog lists nothing before then.
     */
    List<SkuDetails> itemList = new ArrayList<>();
    /**
     * Product id of the price picked in the price dialog, sent as inAppProductId. When a premium
     * room is edited, it is replaced by the event's stored product id.
     */
    String skuID = "";
    /**
     * Marks whether the co-host list is showing search results. The search action sets it, and
     * clearing the search box resets it.
     */
    boolean sflag = false;
    String strPass = "";
    /**
     * Shared by the date, time, co-host and interest buttons. A tap on any of them within 1000 ms
     * of the last accepted tap is ignored.
     */
    private long mLastClickTime = 0;

    /**
     * Shows the SKU list as a price menu, cheapest first. Picking a row stores its SKU id, puts
     * the store's formatted price into edtStripeAmount and the plain amount into tvCSymbols, which
     * publish reads as the room price.
     */
    private void displayINAPPPrice(Activity actv, List<SkuDetails> skuDetails) {

        Dialog di = new Dialog(this);
        // A transparent window background lets the dialog_inapp layout draw its own shape.
        di.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        di.setContentView(R.layout.dialog_inapp);
        ListView lvIPrice = di.findViewById(R.id.lvIPrice);

        // SortArray by price increase
        Collections.sort(skuDetails, (o1, o2) -> {
            if (o1.getPriceAmountMicros() > o2.getPriceAmountMicros()) {
                return 1;
            } else if (o1.getPriceAmountMicros() < o2.getPriceAmountMicros()) {
                return -1;
            }
            return 0;
        });

        InAppPriceAdapter iAdapter = new InAppPriceAdapter(actv, skuDetails);
        lvIPrice.setAdapter(iAdapter);

        // A row tap fills both price views and closes the dialog. The chosen SKU is kept only in
        // skuID until publish.
        lvIPrice.setOnItemClickListener((parent, view, position, id) -> {
            skuID = skuDetails.get(position).getSku();
            // Micros are millionths of the currency unit: 4990000 divided by 1000000 gives 4.99.
            // That decimal text is what strRoomPrice later takes from tvCSymbols.
            float f = Float.parseFloat(String.valueOf(skuDetails.get(position).getPriceAmountMicros())) / 1000000;
            edtStripeAmount.setText(skuDetails.get(position).getPrice());
            tvCSymbols.setText(f + "");
            di.dismiss();
        });

        di.show();
    }

    /**
     * Sets up the screen in a fixed order. Preferences and services come first, and removeViewData
     * runs before initUI so the CohostAdapter constructor loads no stale host ids. Then come the
     * listeners, the default date and time, the branded-section wiring and the background loads
     * for themes, brands and permissions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_event);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.re_main_back));
        Objects.requireNonNull(getSupportActionBar()).hide();
        // The adapters receive these as their callback targets, which lead back to Onclick(Themes)
        // and Onclick(BrandModule.Data) on this activity.
        themeSelect = this;
        brandSelect = this;
        // Only builds the decimal input filter held in the filter field.
        inputValue();
        isDoubleTap = true;
        mcontext = this;
        apiService = ApiClient.getClient().create(CallApi.class);
        cloudService = ApiClient.getClientCloud().create(CallApi.class);
        loadingDialog = new LoadingDialog(this);
        // ConnectivityReceiver reports back through onNetworkConnectionChanged. It is registered
        // on the next line and unregistered in onDestroy.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        // Name of a live room kept in preferences. The audio preview checks it to decide whether
        // to change that room's volume.
        roomName = Utils.getStringPref(getApplicationContext(), Utils.event_name);
        // Defaults are no paid access and no recording, until the switches or an edited event
        // change them.
        strRoomType = "0";
        isRecording = "0";
        // Drops host ids saved by an earlier visit. initUI creates CohostAdapter, whose
        // constructor reloads that preference into hostedByList, so this call has to come before
        // initUI.
        removeViewData();
        fromEdit = getIntent().getStringExtra("fromEdit");
        // Null when a new room is created. When it is set, onResume copies its fields into the
        // form.
        eventDetails = (Event) getIntent().getSerializableExtra("eventDetails");
        // The eleven SKU ids offered as room prices. INAppCommunication looks them up, and the
        // results arrive in onSKUListResponse.
        productList = new ArrayList<>();
        productList.add("breakout_premiumroom_1");
        productList.add("breakout_premiumroom_2");
        productList.add("breakout_premiumroom_3");
        productList.add("breakout_premiumroom_4");
        productList.add("breakout_premiumroom_5");
        productList.add("breakout_premiumroom_6");
        productList.add("breakout_premiumroom_7");
        productList.add("breakout_premiumroom_8");
        productList.add("breakout_premiumroom_9");
        productList.add("breakout_premiumroom_10");
        productList.add("breakout_premiumroom_11");

        inAppCommunication = new INAppCommunication(this, this, productList);

        initUI();

        // Cognito identity pool credentials in the US East 2 region back the S3 client.
        // transferUtility uses that client for the audio upload in uploadaudioFileToS3.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                ApiClient.identityPoolID,
                Regions.US_EAST_2
        );

        s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_2));
        transferUtility = new TransferUtility(s3Client, getApplicationContext());

        // Every one of these goes through the onClick switch below, which dispatches by view id.
        rlCohost.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        timertext.setOnClickListener(this);
        datetext.setOnClickListener(this);
        bottom_close.setOnClickListener(this);
        bottom_open.setOnClickListener(this);
        bottom_social.setOnClickListener(this);
        recordaudioll.setOnClickListener(this);
        playaudioIv.setOnClickListener(this);
        pauseaudioIv.setOnClickListener(this);
        done_Iv.setOnClickListener(this);
        cancel_Iv.setOnClickListener(this);
        edit_record.setOnClickListener(this);
        // getCurrentDate and getCurrentTime have to run after initUI, because they write into
        // datetext and timertext. getCurrentTime also records b4, the reference used to reject
        // past times today.
        getCurrentDate();
        getCurrentTime();
        // setBranded only installs listeners. brandList is still empty here and fills when
        // getBrand responds.
        setBranded();
        getThemes();
        getBrand();
        // Until this answers, both feature flags stay "0" and the recording and branded switches
        // refuse to turn on.
        getUserPermissions();

        // When App.ThemeCheck is true the two buttons get white text. Otherwise both go through
        // Tvg.change with the same color passed twice.
        if (App.ThemeCheck(this)) {
            publishBtn.setTextColor(getResources().getColor(R.color.white));
            cancelBtn.setTextColor(getResources().getColor(R.color.white));
        } else {
            Tvg.change(publishBtn, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
            Tvg.change(cancelBtn, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        }
    }

    /**
     * Wires the branded-room section, which has three states. In the first, an existing brand is
     * chosen: b_ID is set and the new-brand form is hidden. In the second, a new brand is being
     * built: b_ID is empty and the name, tagline, logo and theme are entered here. In the third,
     * branding is off and everything is cleared. The publish checks for logo, name, tagline and
     * theme apply only while b_ID is empty.
     */
    private void setBranded() {
        lay_brand_set_already_main.setOnClickListener(view -> {
            // Tapping the shown card reselects the first brand, which is the one that card
            // displays after the reverse in getBrand.
            b_ID = brandList.get(0).getBrandId();
            lay_brand_set_already.setBackgroundResource(R.drawable.bg_16_corners_blue_line);
            tv_create_new_logo.setVisibility(View.VISIBLE);
            lay_newCreate_brand.setVisibility(View.GONE);
            // The more-brands link is shown only when there is a second brand to pick.
            if (brandList.size() == 1) {
                lay_Select_more_brande.setVisibility(View.GONE);
            } else {
                lay_Select_more_brande.setVisibility(View.VISIBLE);
            }
        });
        lay_Select_more_brande.setOnClickListener(view -> {
            setBrandData();
        });
        tv_create_new_logo.setOnClickListener(view -> {
            // The limit is checked as exactly two brands. With two already present, no new brand
            // can be started.
            if (brandList.size() == 2) {
                Toast.makeText(getApplicationContext(), "You have create Maximum 2 brands.", Toast.LENGTH_SHORT).show();
            } else {
                // Starting a new brand clears the selected id and every new-brand input, so the
                // publish checks then ask for a fresh logo, name, tagline and theme.
                b_ID = "";
                lay_brand_set_already.setBackgroundResource(R.drawable.bg_16_corners);
                edt_brand_name.setText("");
                edt_brand_tag.setText("");
                b_brandeLogoUrl = "";
                b_theme_select = "";
                tv_select_logo.setVisibility(View.VISIBLE);
                lay_after_selset_logo.setVisibility(View.GONE);
                tv_static_themeText.setVisibility(View.VISIBLE);
                tv_select_theme_name.setVisibility(View.GONE);
                lay_newCreate_brand.setVisibility(View.VISIBLE);
                tv_create_new_logo.setVisibility(View.GONE);
                lay_Select_more_brande.setVisibility(View.VISIBLE);
            }
        });

        // The theme sheet picks a theme only for a new brand; existing brands carry their own
        // theme name.
        lay_Select_Theme.setOnClickListener(view -> {
            setThemeData();
        });
        tv_select_logo.setOnClickListener(view -> {
            // Marks the trip to the picker, so onResume leaves the form untouched when the
            // activity comes back.
            returnTogallery = true;
            // A logo can be picked only after a brand name has been typed, because
            // onActivityResult copies the name into the logo preview.
            if (!edt_brand_name.getText().toString().equals("")) {
                // onRequestPermissionsResult opens the picker after a grant only when this tag is
                // set.
                permissiondata = "profilecamera";
                if (CheckCameraPermissions()) {
                    captureimageDialog();
                } else {
                    RequestCameraPermissions();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please Enter brande name.", Toast.LENGTH_SHORT).show();
            }
        });
        // Re-uploading skips the brand-name check, since a name was already required for the first
        // logo.
        tv_reupload_image.setOnClickListener(view -> {
            returnTogallery = true;
            permissiondata = "profilecamera";
            if (CheckCameraPermissions()) {
                captureimageDialog();
            } else {
                RequestCameraPermissions();
            }
        });

        layout_switch_branded.setOnClickListener(view -> {
            // Only users whose permissions report "1" can flip the switch. Everyone else has the
            // switch forced off and sees an information dialog.
            if (SwitchCheckisBrand.equals("1")) {
                switch_branded.setChecked(!switch_branded.isChecked());
            } else {
                switch_branded.setChecked(false);
                // The dialog cannot be cancelled by tapping outside. Only its OK button closes it,
                // and the cancel button and title are hidden.
                Dialog dialog = new Dialog(NewEventActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_comman_aleart);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.findViewById(R.id.line_v).setVisibility(View.GONE);
                TextView tv_title, tv_message, tv_cancel, tv_ok;
                tv_title = dialog.findViewById(R.id.tv_title);
                tv_title.setText(getString(R.string.leave_room_title));
                tv_title.setVisibility(View.GONE);
                tv_message = dialog.findViewById(R.id.tv_message);
                tv_message.setText("Branded Rooms are not available for personal profiles.\n" +
                        "\n" +
                        "Contact brands@rooms.example to get access");
                tv_cancel = dialog.findViewById(R.id.tv_cancel);
                tv_ok = dialog.findViewById(R.id.tv_ok);
                tv_cancel.setVisibility(View.GONE);
                tv_ok.setOnClickListener(view1 -> {
                    dialog.dismiss();
                });
                dialog.show();
            }
        });

        // Runs on every change of the branded switch, including the setChecked calls from the
        // layout tap above and from onResume.
        switch_branded.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                lay_BrandedRoom_newCreate.setVisibility(View.VISIBLE);
                // With no brands, the new-brand form opens at once. Otherwise the first brand is
                // preselected into b_ID and its card is shown.
                if (brandList.size() == 0) {
                    lay_brand_set_already_main.setVisibility(View.GONE);
                    lay_Select_more_brande.setVisibility(View.GONE);
                    tv_create_new_logo.setVisibility(View.GONE);
                    lay_newCreate_brand.setVisibility(View.VISIBLE);
                    tv_select_logo.setVisibility(View.VISIBLE);
                } else {
                    lay_brand_set_already_main.setVisibility(View.VISIBLE);
                    if (brandList.size() != 0) {
                        b_ID = brandList.get(0).getBrandId();
                    }
                    if (brandList.size() == 1) {
                        lay_Select_more_brande.setVisibility(View.GONE);
                    } else {
                        lay_Select_more_brande.setVisibility(View.VISIBLE);
                    }
                    tv_create_new_logo.setVisibility(View.VISIBLE);
                    lay_newCreate_brand.setVisibility(View.GONE);
                    lay_brand_set_already.setBackgroundResource(R.drawable.bg_16_corners_blue_line);
                    // The card shows brandList's first entry, matching the b_ID picked just above.
                    tv_select_brand_name_already.setText(brandList.get(0).getBrandName());
                    tv_tegline.setText(brandList.get(0).getTagline());
                    Profile_size_corner.User_Profile_corner_size_10(NewEventActivity.this,
                            brandList.get(0).getBrandlogo(), userbrandedimage_already);
                }
            } else {
                // Turning branding off discards any half-built brand and the selected id.
                // createNewEvent also blanks b_ID whenever the switch is off.
                b_ID = "";
                edt_brand_name.setText("");
                edt_brand_tag.setText("");
                tv_select_logo.setVisibility(View.VISIBLE);
                lay_after_selset_logo.setVisibility(View.GONE);
                b_brandeLogoUrl = "";
                b_theme_select = "";
                tv_static_themeText.setVisibility(View.VISIBLE);
                tv_select_theme_name.setVisibility(View.GONE);
                lay_BrandedRoom_newCreate.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles only request code 7410, which comes from RequestCameraPermissions. The picker opens
     * only when both camera and storage were granted and the tag asks for it. Any denial shows the
     * settings dialog instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7410) {
            if (grantResults.length > 0) {
                boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean storagePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (cameraPermission && storagePermission) {
                    if (permissiondata.equalsIgnoreCase("profilecamera")) {
                        captureimageDialog();
                    }
                } else {
                    Utils.showSettingsDialog(this);
                }
            }
        }
    }

    /**
     * True only when both the camera permission and the storage permission are granted. The
     * storage permission checked depends on the API level: READ_MEDIA_IMAGES on TIRAMISU and
     * later, WRITE_EXTERNAL_STORAGE before that.
     */
    public boolean CheckCameraPermissions() {
        int storagePermission, cameraPermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storagePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            storagePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);
        return storagePermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    private void RequestCameraPermissions() {
        // Asks for CAMERA and WRITE_EXTERNAL_STORAGE in that order, and the answer arrives in
        // onRequestPermissionsResult under request code 7410.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7410);
    }

    /**
     * Bottom sheet offering camera or gallery. Each choice launches ImagePickerActivity and closes
     * the sheet.
     */
    private void captureimageDialog() {
        View bottomSheet = getLayoutInflater().inflate(R.layout.capture_brandpicture_dialog_item, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(NewEventActivity.this, R.style.CoffeeDialog);
        dialog.setContentView(bottomSheet);
        TextView cameraId = dialog.findViewById(R.id.cameraId);
        TextView galleryId = dialog.findViewById(R.id.galleryId);
        cameraId.setOnClickListener(view -> {
            launchCameraIntent();
            dialog.dismiss();
        });
        galleryId.setOnClickListener(view -> {
            launchGalleryIntent();
            dialog.dismiss();
        });
        dialog.show();
    }

    private void launchCameraIntent() {
        // Asks ImagePickerActivity for picker option 0 with a locked 1:1 ratio and a 1000 by 1000
        // size cap. The result returns under CAMERA_REQUEST.
        Intent intent = new Intent(NewEventActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    // Select image from gallery
    private void launchGalleryIntent() {
        // Same as the camera request, but with option 1 and without the size-cap extras. The
        // result returns under GALLERY_PICTURE.
        Intent intent = new Intent(NewEventActivity.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, GALLERY_PICTURE);
    }

    /**
     * Both picker results are handled the same way. The content URI in the "path" extra is
     * resolved to a file path, the upload starts, and the preview shows the local file while the
     * upload runs. A cancelled picker or missing data leaves everything as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_PICTURE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getParcelableExtra("path");
                // b_brandeLogoUrl holds the local path until the upload response in
                // uploadImageToCloude swaps in the hosted URL. createNewEvent sends whichever
                // value it holds at publish time.
                b_brandeLogoUrl = Utils.getPathFromUri(getApplicationContext(), uri);
                uploadImageToCloude(b_brandeLogoUrl);
                // An empty resolved path puts the section back into the pick-a-logo state.
                if (!b_brandeLogoUrl.equals("")) {
                    lay_after_selset_logo.setVisibility(View.VISIBLE);
                    tv_select_logo.setVisibility(View.GONE);
                    // The preview caption repeats the typed brand name. onTextChanged keeps it in
                    // step as the name is edited later.
                    tv_select_brand_name.setText(edt_brand_name.getText().toString());
                    Profile_size_corner.User_Profile_corner_size_10(NewEventActivity.this, b_brandeLogoUrl, userbrandedimage);
                } else {
                    tv_select_logo.setVisibility(View.VISIBLE);
                    lay_after_selset_logo.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == CAMERA_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getParcelableExtra("path");
                b_brandeLogoUrl = Utils.getPathFromUri(getApplicationContext(), uri);
                uploadImageToCloude(b_brandeLogoUrl);
                if (!b_brandeLogoUrl.equals("")) {
                    lay_after_selset_logo.setVisibility(View.VISIBLE);
                    tv_select_logo.setVisibility(View.GONE);
                    tv_select_brand_name.setText(edt_brand_name.getText().toString());
                    Profile_size_corner.User_Profile_corner_size_10(NewEventActivity.this, b_brandeLogoUrl, userbrandedimage);
                } else {
                    tv_select_logo.setVisibility(View.VISIBLE);
                    lay_after_selset_logo.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Posts the image as multipart part "file", together with a form value "false" and the fixed
     * Utils auth values. A response with a body rewrites b_brandeLogoUrl to
     * Utils.Cloude_Image_Prifix, then the result id, a slash and Utils.Cloude_Image_Variant. A
     * failure leaves the local path in place.
     */
    private void uploadImageToCloude(String filePath) {
        File file = new File(filePath);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        RequestBody cRequestParam = RequestBody.create(MediaType.parse("multipart/form-data"), "false");
        Call<ServerResponse> call = cloudService.uploadImage(part,Utils.Authorization,Utils.Email_Auth,Utils.KEY_Auth,cRequestParam);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if (response.body() != null) {
                    b_brandeLogoUrl = Utils.Cloude_Image_Prifix + response.body().getResult().getId() + "/"+Utils.Cloude_Image_Variant;
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Builds a price-style filter. The text as it would read after the edit must match: up to
     * three whole digits with no leading zero, then up to two decimals. For example "12.5" and
     * ".75" pass, while "0.5" and "1234" are refused.
     */
    private void inputValue() {
        filter = new InputFilter() {
            final int maxDigitsBeforeDecimalPoint = 3;
            final int maxDigitsAfterDecimalPoint = 2;
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rebuilds the would-be text by splicing the incoming characters into the current
                // text over the edited range.
                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend, source.subSequence(start, end).toString());
                if (!builder.toString().matches("(([1-9]{1})([0-9]{0," + (maxDigitsBeforeDecimalPoint - 1) + "})?)?(\\.[0-9]{0," + maxDigitsAfterDecimalPoint + "})?")) {
                    // A refused deletion returns the removed characters, so they stay. A refused
                    // insertion returns an empty string, so nothing is added. Returning null
                    // accepts the edit as typed.
                    if (source.length() == 0)
                        return dest.subSequence(dstart, dend);
                    return "";
                }
                return null;
            }
        };
    }

    //====================================================================================
    // Initialize the Views
    //====================================================================================
    private void initUI() {
        // Finds every view this screen uses. Later setup assumes these fields are set, so initUI
        // must run before any listener, date or time code.
        mainLayout = (CoordinatorLayout) findViewById(R.id.mainLayout);
        ivSheet = (ImageView) findViewById(R.id.ivSheet);
        tvCohostName = (TextView) findViewById(R.id.tvCohostName);
        tvSymbol = (TextView) findViewById(R.id.tvSymbol);
        tvCSymbols = (TextView) findViewById(R.id.tvCSymbols);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        datetext = (TextView) findViewById(R.id.datepickerid);
        timertext = (TextView) findViewById(R.id.timepickerid);
        eventName = (EditText) findViewById(R.id.eventnameid);
        eventDesc = (EditText) findViewById(R.id.descriptionid);
        et_rules = (EditText) findViewById(R.id.et_rules);
        cancelBtn = (TextView) findViewById(R.id.cancelBtn);
        publishBtn = (TextView) findViewById(R.id.publishbtn);
        userIv = (CircleImageView) findViewById(R.id.userIv);
        unametext = (TextView) findViewById(R.id.unametext);
        tv_timezone = (TextView) findViewById(R.id.tv_timezone);
        remainingCharacter = (TextView) findViewById(R.id.remainingCharacter);
        topic_remainingCharacter = (TextView) findViewById(R.id.topic_remainingCharacter);
        rlCohost = (LinearLayout) findViewById(R.id.rlCohost);
        recordaudioll = (LinearLayout) findViewById(R.id.recordAudioll);
        recordplayll = (LinearLayout) findViewById(R.id.recordplayll);
        playaudioIv = (ImageView) findViewById(R.id.playaudioIv);
        pauseaudioIv = (ImageView) findViewById(R.id.pauseaudioIv);
        done_Iv = (ImageView) findViewById(R.id.done_Iv);
        cancel_Iv = (ImageView) findViewById(R.id.cancel_Iv);
        yesnoll = (LinearLayout) findViewById(R.id.yesnoll);
        editRecordll = (LinearLayout) findViewById(R.id.editRecordll);
        edit_record = (ImageView) findViewById(R.id.edit_record);
        ll_room_rec = (LinearLayout) findViewById(R.id.ll_room_rec);
        roomRecordTextId = (TextView) findViewById(R.id.roomRecordTextId);
        ivRecording = (ImageView) findViewById(R.id.ivRecording);
        circle_progressBar = (ProgressBar) findViewById(R.id.circularProgressbar);

        bottom_open = (LinearLayout) findViewById(R.id.bottom_open);
        bottom_social = (LinearLayout) findViewById(R.id.bottom_social);
        bottom_close = (LinearLayout) findViewById(R.id.bottom_close);
        tv_open = (TextView) findViewById(R.id.opentext);
        tv_social = (TextView) findViewById(R.id.socialtext);
        tv_close = (TextView) findViewById(R.id.closetext);
        iv_public = (ImageView) findViewById(R.id.imagebtnopen);
        iv_social = (ImageView) findViewById(R.id.imagebtnsocial);
        iv_private = (ImageView) findViewById(R.id.imagebtnclosed);
        roomlineartext = (TextView) findViewById(R.id.roomlineartext);
        rl_caltegory = (LinearLayout) findViewById(R.id.rl_caltegory);
        iv_caltegory = (ImageView) findViewById(R.id.iv_caltegory);
        tv_caltegory = (TextView) findViewById(R.id.tv_caltegory);
        layout_caltegory = (LinearLayout) findViewById(R.id.layout_caltegory);
        caltegory_list = (RecyclerView) findViewById(R.id.caltegory_list);
        // Interest chips scroll sideways. setAdapterData and fetchInterest fill them.
        caltegory_manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        caltegory_list.setLayoutManager(caltegory_manager);
        rl_caltegory.setOnClickListener(this);
        tv_caltegory.setOnClickListener(this);
        iv_caltegory.setOnClickListener(this);

        co_host_list = (RecyclerView) findViewById(R.id.co_host_list);
        LinearLayoutManager llim = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        co_host_list.setLayoutManager(llim);
        // The co-host strip shares the hostNames and hostImage lists with the activity. Changes
        // show up once the adapter is replaced, as the OK button in SelectCoHostDialogs does.
        cohostListAdapter = new NewEventActivity.CohostListAdapter(this, hostNames, hostImage);
        co_host_list.setAdapter(cohostListAdapter);

        //==== Room Settings
        layout_switch_record = (LinearLayout) findViewById(R.id.layout_switch_record);
        layout_switch_branded = (LinearLayout) findViewById(R.id.layout_switch_branded);
        switch_branded = (Switch) findViewById(R.id.switch_branded);

        lay_BrandedRoom_newCreate = (LinearLayout) findViewById(R.id.lay_BrandedRoom_newCreate);
        edt_brand_name = (EditText) findViewById(R.id.edt_brand_name);
        tv_brandname_30 = (TextView) findViewById(R.id.tv_brandname_30);
        edt_brand_tag = (EditText) findViewById(R.id.edt_brand_tag);
        tv_brandTag_30 = (TextView) findViewById(R.id.tv_brandTag_30);
        tv_select_logo = (TextView) findViewById(R.id.tv_select_logo);
        lay_after_selset_logo = (LinearLayout) findViewById(R.id.lay_after_selset_logo);
        tv_select_brand_name = (TextView) findViewById(R.id.tv_select_brand_name);
        userbrandedimage = (CircleImageView) findViewById(R.id.userbrandedimage);
        tv_reupload_image = (TextView) findViewById(R.id.tv_reupload_image);
        lay_Select_Theme = (LinearLayout) findViewById(R.id.lay_Select_Theme);
        tv_static_themeText = (TextView) findViewById(R.id.tv_static_themeText);
        tv_select_theme_name = (TextView) findViewById(R.id.tv_select_theme_name);
        lay_brand_set_already = (LinearLayout) findViewById(R.id.lay_brand_set_already);
        lay_brand_set_already_main = (LinearLayout) findViewById(R.id.lay_brand_set_already_main);
        tv_create_new_logo = (TextView) findViewById(R.id.tv_create_new_logo);
        // The same color is passed twice to Tvg.change for the create-new-brand link.
        Tvg.change(tv_create_new_logo, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        lay_newCreate_brand = (LinearLayout) findViewById(R.id.lay_newCreate_brand);
        tv_select_brand_name_already = (TextView) findViewById(R.id.tv_select_brand_name_already);
        tv_tegline = (TextView) findViewById(R.id.tv_tegline);
        userbrandedimage_already = (CircleImageView) findViewById(R.id.userbrandedimage_already);
        lay_Select_more_brande = (LinearLayout) findViewById(R.id.lay_Select_more_brande);

        // Premium Room Layout
        layout_rules = (LinearLayout) findViewById(R.id.layout_rules);
        switch_premiumRoom = (Switch) findViewById(R.id.switch_premiumRoom);
        lay_premiumRoom = (LinearLayout) findViewById(R.id.lay_premiumRoom);
        lay_breakoutTokens = (LinearLayout) findViewById(R.id.lay_breakoutTokens);
        lay_integrateStripe = (LinearLayout) findViewById(R.id.lay_integrateStripe);
        lay_sub_breakoutToken = (LinearLayout) findViewById(R.id.lay_sub_breakoutToken);
        edtTokenAmount = (EditText) findViewById(R.id.edtTokenAmount);
        tvTokenPCharge = (TextView) findViewById(R.id.tvTokenPCharge);
        tvStripePCharge = (TextView) findViewById(R.id.tvStripePCharge);
        edtStripeAmount = (EditText) findViewById(R.id.edtStripeAmount);
        tvStripeInt = (TextView) findViewById(R.id.tvStripeInt);
        ivStripeConnnect = (ImageView) findViewById(R.id.ivStripeConnnect);
        llStripe = (LinearLayout) findViewById(R.id.llStripe);
        llTokens = (LinearLayout) findViewById(R.id.llTokens);
        // Built here with followrListData. Its constructor also calls loadData, which replaces
        // hostedByList with the saved id list or a fresh empty one.
        cohostAdapter = new CohostAdapter(this, followrListData);

        tv_bitcoin_platform_charge = (TextView) findViewById(R.id.tv_bitcoin_platform_charge);
        tv_stripe_platform_charge = (TextView) findViewById(R.id.tv_stripe_platform_charge);
        tvTermsofservice = (TextView) findViewById(R.id.tvTermsofservice);
        tv_brand_Terms = (TextView) findViewById(R.id.tv_brand_Terms);

        // Token amounts go through InputFilterMinMax with the bounds "1" and "10000".
        edtTokenAmount.setFilters(new InputFilter[]{new InputFilterMinMax("1", "10000")});
        swRecord = (Switch) findViewById(R.id.swRecord);
        // Tapping the price field opens the SKU price list. itemList is empty until
        // onSKUListResponse arrives.
        edtStripeAmount.setOnClickListener(view -> {
            displayINAPPPrice(this, itemList);
        });

        // The signed-in user's own name, shown as host by default. The co-host OK button restores
        // it when no co-hosts remain.
        hostName = String.format("%s %s", Utils.getStringPref(getApplicationContext(), Utils.firstName),
                Utils.getStringPref(getApplicationContext(), Utils.lastName));
        unametext.setText(hostName);
        String path = Utils.getStringPref(getApplicationContext(), Utils.profilePicture);

        if (!path.equals("")) {
            // Pictures hosted under Utils.Cloude_Image_Prifix have the segment after their last
            // slash replaced by Utils.Cloude_Image_Variant_profile. Other paths load as they are,
            // and load errors show the default avatar.
            if (!path.contains(Utils.Cloude_Image_Prifix)) {
                Glide.with(this)
                        .load(path).circleCrop()
                        .error(R.drawable.profile_user)
                        .into(userIv);
            } else {
                Glide.with(this)
                        .load(path.substring(0, path.lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile)
                        .circleCrop()
                        .error(R.drawable.profile_user)
                        .into(userIv);
            }
        } else {
            // With no stored picture the default avatar is loaded through Glide, so it gets the
            // same circle crop.
            Glide.with(this)
                    .load(R.drawable.profile_user)
                    .circleCrop()
                    .error(R.drawable.profile_user)
                    .into(userIv);
        }

        // Shows the device's default time zone id. eventDate and eventTime are sent without any
        // zone, as local values.
        TimeZone tz = TimeZone.getDefault();
        tv_timezone.setText(getString(R.string.time_zone) + tz.getID());
        // Registers the activity's own TextWatcher on the four counted fields. afterTextChanged
        // tells them apart by their Editable.
        textCountEdittextAll();

        // Runs when a date is picked. It changes only the date, so a past time for today is caught
        // later by timeChange at publish.
        date = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };

        // Same gating as the branded switch: only a recording permission of "1" lets the switch
        // flip.
        layout_switch_record.setOnClickListener(view -> {
            if (SwitchCheckisRecording.equals("1")) {
                swRecord.setChecked(!swRecord.isChecked());
            } else {
                swRecord.setChecked(false);
                Dialog dialog = new Dialog(NewEventActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_comman_aleart);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView tv_title, tv_message, tv_cancel, tv_ok;
                tv_title = dialog.findViewById(R.id.tv_title);
                tv_title.setText(getString(R.string.leave_room_title));
                tv_title.setVisibility(View.GONE);
                tv_message = dialog.findViewById(R.id.tv_message);
                tv_message.setText("Recording of room is a premium feature.\n\nContact support@rooms.example to get access.");
                tv_cancel = dialog.findViewById(R.id.tv_cancel);
                tv_ok = dialog.findViewById(R.id.tv_ok);
                tv_cancel.setVisibility(View.GONE);
                tv_ok.setOnClickListener(view1 -> {
                    dialog.dismiss();
                });
                dialog.show();
            }
        });

        // isRecording mirrors the switch as "1" or "0" and is sent with the room. The
        // saved-recording row is shown only while the switch is on.
        swRecord.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                isRecording = "1";
                ll_room_rec.setVisibility(View.VISIBLE);
            } else {
                isRecording = "0";
                ll_room_rec.setVisibility(View.GONE);
            }
        });

        // Turning premium on and turning it off both reset the two payment options, their amounts
        // and strRoomType to "0", so a premium room starts with no option picked.
        switch_premiumRoom.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                lay_premiumRoom.setVisibility(View.VISIBLE);
                breakoutTokens = false;
                integrateStripe = false;
                strRoomType = "0";
                edtStripeAmount.setText("");
                tvCSymbols.setText("");
                edtTokenAmount.setText("");
                lay_integrateStripe.setBackgroundResource(R.drawable.bg_16_corners);
                lay_breakoutTokens.setBackgroundResource(R.drawable.bg_16_corners);
            } else {
                breakoutTokens = false;
                integrateStripe = false;
                strRoomType = "0";
                edtStripeAmount.setText("");
                tvCSymbols.setText("");
                edtTokenAmount.setText("");
                lay_integrateStripe.setBackgroundResource(R.drawable.bg_16_corners);
                lay_breakoutTokens.setBackgroundResource(R.drawable.bg_16_corners);
                lay_premiumRoom.setVisibility(View.GONE);
            }
        });

        // Tapping toggles the tokens option. strRoomType is set here for a single option, and
        // publish recomputes it from both flags.
        lay_breakoutTokens.setOnClickListener(view -> {
            if (breakoutTokens) {
                lay_breakoutTokens.setBackgroundResource(R.drawable.bg_16_corners);
                breakoutTokens = false;
                strRoomType = "0";
                // Turning tokens off also clears the typed amount, so nothing stale is sent later.
                edtTokenAmount.setText("");
                llTokens.setVisibility(View.GONE);
            } else {
                lay_breakoutTokens.setBackgroundResource(R.drawable.bg_16_corners_blue_line);
                breakoutTokens = true;
                strRoomType = "2";
                llTokens.setVisibility(View.VISIBLE);
            }
        });

        // Tapping toggles the integrateStripe option. Turning it off clears both the formatted
        // price and the decimal amount that publish would send.
        lay_integrateStripe.setOnClickListener(view -> {
            if (integrateStripe) {
                lay_integrateStripe.setBackgroundResource(R.drawable.bg_16_corners);
                integrateStripe = false;
                strRoomType = "0";
                llStripe.setVisibility(View.GONE);
                edtStripeAmount.setText("");
                tvCSymbols.setText("");
            } else {
                lay_integrateStripe.setBackgroundResource(R.drawable.bg_16_corners_blue_line);
                integrateStripe = true;
                strRoomType = "4";
                llStripe.setVisibility(View.VISIBLE);
            }
        });

        setTermsClick();
    }

    /**
     * Makes part of the terms string tappable on both terms labels, opening ApiClient.TermsService
     * through Link_Click. The span covers characters 52 up to 68, so the string must be at least
     * 68 characters long or setSpan throws.
     */
    private void setTermsClick() {
        String title = getResources().getString(R.string.terms);
        SpannableString spannableString = new SpannableString(title);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Link_Click.Link_Check(ApiClient.TermsService,NewEventActivity.this);
            }
        };
        spannableString.setSpan(clickableSpan, 52, 68, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTermsofservice.setText(spannableString);
        try {
            // LinkMovementMethod is what passes taps on to the ClickableSpan; without it the text
            // would not react to taps.
            tvTermsofservice.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same SpannableString and span object are shown in the brand terms label as well.
        tv_brand_Terms.setText(spannableString);
        try {
            tv_brand_Terms.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void textCountEdittextAll() {
        eventDesc.addTextChangedListener(this);
        eventName.addTextChangedListener(this);
        edt_brand_name.addTextChangedListener(this);
        edt_brand_tag.addTextChangedListener(this);
    }

    /**
     * Refills state each time the screen comes back, but only while there is a connection. When an
     * event is being edited, it is copied into the form. Otherwise the user is added as the first
     * host once. Both paths are skipped when returning from the logo picker, so typed brand data
     * is kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.isInternetAvailable(getApplicationContext())) {
            // Interests are reloaded on every resume, so changes made through the interest dialog
            // or elsewhere show up.
            setAdapterData();
            // Clears the time error, so the refilled time is judged again by timeChange at
            // publish.
            timeFlag = false;
            if (eventDetails != null && !returnTogallery) {
                // The host lists are rebuilt from the event, so they are emptied first to avoid
                // doubling entries on a second resume.
                hostedByList.clear();
                hostNames.clear();
                hostImage.clear();
                eventName.setText(eventDetails.getEventName());
                eventDate = eventDetails.getEventDate();
                // The stored date is yyyy-MM-dd with a 1-based month. Setting it and then
                // subtracting one month converts it to Calendar's 0-based month: a stored month of
                // 3 becomes Calendar month 2.
                String[] date = eventDetails.getEventDate().split("-");
                calendar.set(Calendar.YEAR, Integer.parseInt(date[0]));
                calendar.set(Calendar.MONTH, Integer.parseInt(date[1]));
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
                calendar.add(Calendar.MONTH, -1);
                updateLabel();
                // The stored time is HH:mm. For example 14:05 gives hour12 2 and the label "02:05
                // PM", and hour 0 shows as 12 AM.
                String[] time = eventDetails.getEventTime().split(":");
                hour = Integer.parseInt(time[0]);
                minute = Integer.parseInt(time[1]);
                String timeSet;
                int hour12 = hour % 12;
                if (hour12 == 0) hour12 = 12;
                if (hour >= 12) {
                    timeSet = "PM";
                } else {
                    timeSet = "AM";
                }
                String remiTime = String.format("%02d:%02d %s", hour12, minute, timeSet);
                timertext.setText(remiTime);
                // eventTime keeps the stored 24-hour string, so an unchanged time is sent back as
                // it was.
                eventTime = eventDetails.getEventTime();
                eventDesc.setText(eventDetails.getDescription());
                et_rules.setText(eventDetails.getRules());
                // Rebuilds the three host lists from the event's hostedBy entries, saving the id
                // list after each one.
                for (int i = 0; i < eventDetails.getHostedBy().size(); i++) {
                    if (eventDetails.getHostedBy().size() == 1) {
                        hostedByList.add(eventDetails.getHostedBy().get(i).getUserId() + "");
                        hostNames.add(eventDetails.getHostedBy().get(i).getFirstName() + " " + eventDetails.getHostedBy().get(i).getLastName());
                        hostImage.add(eventDetails.getHostedBy().get(i).getProfilePicture());
                    } else {
                        hostedByList.add(eventDetails.getHostedBy().get(i).getUserId() + "");
                        hostNames.add(eventDetails.getHostedBy().get(i).getFirstName() + " " + eventDetails.getHostedBy().get(i).getLastName());
                        hostImage.add(eventDetails.getHostedBy().get(i).getProfilePicture());
                    }
                    saveViewData(hostedByList);
                }
                // One host shows that name, and several are joined with commas. hostNames.get(0)
                // expects the event to have at least one host.
                if (hostNames.size() > 1) {
                    String hostBy = TextUtils.join(", ", hostNames);
                    unametext.setText(hostBy);
                } else {
                    unametext.setText(hostNames.get(0));
                }
                // Applies the same highlight as the matching visibility button in onClick. Any
                // type other than social or private counts as public.
                if (eventDetails.getEventType().equalsIgnoreCase("social")) {
                    strEventType = "social";
                    roomlineartext.setVisibility(View.GONE);
                    roomlineartext.setText(getString(R.string.social_room_message));
                    bottom_open.setBackground(getDrawable(R.drawable.re_edt_bg_new));
                    iv_social.setColorFilter(getResources().getColor(R.color.white));
                    bottom_social.setBackground(getDrawable(R.drawable.re_gradient_room_button));
                    bottom_close.setBackground(getDrawable(R.drawable.re_edt_bg_new));
                    tv_open.setTextColor(getResources().getColor(R.color.tv_start));
                    tv_social.setTextColor(getResources().getColor(R.color.white));
                    tv_close.setTextColor(getResources().getColor(R.color.tv_start));
                    iv_public.setColorFilter(getResources().getColor(R.color.start_light));
                    iv_private.setColorFilter(getResources().getColor(R.color.start_light));
                } else if (eventDetails.getEventType().equalsIgnoreCase("private")) {
                    strEventType = "private";
                    roomlineartext.setVisibility(View.GONE);
                    roomlineartext.setText(getString(R.string.none_room_message));
                    iv_private.setColorFilter(getResources().getColor(R.color.white));
                    bottom_open.setBackground(getDrawable(R.drawable.re_edt_bg_new));
                    bottom_social.setBackground(getDrawable(R.drawable.re_edt_bg_new));
                    bottom_close.setBackground(getDrawable(R.drawable.re_gradient_room_button));
                    tv_open.setTextColor(getResources().getColor(R.color.tv_start));
                    tv_social.setTextColor(getResources().getColor(R.color.tv_start));
                    tv_close.setTextColor(getResources().getColor(R.color.white));
                    iv_public.setColorFilter(getResources().getColor(R.color.start_light));
                    iv_social.setColorFilter(getResources().getColor(R.color.start_light));
                } else {
                    strEventType = "public";
                    roomlineartext.setVisibility(View.GONE);
                    roomlineartext.setText(getString(R.string.everyone_room_message));
                    iv_public.setColorFilter(getResources().getColor(R.color.white));
                    bottom_open.setBackground(getDrawable(R.drawable.re_gradient_room_button));
                    tv_open.setTextColor(getResources().getColor(R.color.white));
                    tv_social.setTextColor(getResources().getColor(R.color.tv_start));
                    tv_close.setTextColor(getResources().getColor(R.color.tv_start));
                    iv_social.setColorFilter(getResources().getColor(R.color.start_light));
                    iv_private.setColorFilter(getResources().getColor(R.color.start_light));
                    bottom_social.setBackground(getDrawable(R.drawable.re_edt_bg_new));
                    bottom_close.setBackground(getDrawable(R.drawable.re_edt_bg_new));
                }

                // An empty checkAUDIO means no newer recording is pending, so the event's own
                // audio URL, if any, is shown with the edit button. Otherwise the pending
                // recording in audioDescriptionUrl is shown with the done and cancel buttons.
                // Because this runs on every resume, it also catches the return from the recorder.
                if (Utils.getStringPref(NewEventActivity.this, Utils.checkAUDIO).equals("")) {
                    if (!eventDetails.getAudioDescriptionUrl().equalsIgnoreCase("")) {
                        audiodescUrl = eventDetails.getAudioDescriptionUrl();
                        // audioDescriptions3Url is the value publish sends, so it is seeded with
                        // the audio URL shown here.
                        Utils.setStringPref(mcontext, Utils.audioDescriptions3Url, audiodescUrl);
                        recordaudioll.setVisibility(View.GONE);
                        recordplayll.setVisibility(View.VISIBLE);
                        yesnoll.setVisibility(View.GONE);
                        editRecordll.setVisibility(View.VISIBLE);
                    } else {
                        recordplayll.setVisibility(View.GONE);
                        recordaudioll.setVisibility(View.VISIBLE);
                        editRecordll.setVisibility(View.GONE);
                    }
                } else {
                    if (!Utils.getStringPref(mcontext.getApplicationContext(), Utils.audioDescriptionUrl).equalsIgnoreCase("")) {
                        audiodescUrl = Utils.getStringPref(NewEventActivity.this, Utils.audioDescriptionUrl);
                        Utils.setStringPref(mcontext, Utils.audioDescriptions3Url, audiodescUrl);
                        recordaudioll.setVisibility(View.GONE);
                        recordplayll.setVisibility(View.VISIBLE);
                        yesnoll.setVisibility(View.VISIBLE);
                        editRecordll.setVisibility(View.GONE);
                    } else {
                        recordaudioll.setVisibility(View.VISIBLE);
                        recordplayll.setVisibility(View.GONE);
                        editRecordll.setVisibility(View.GONE);
                    }
                }
                // setChecked fires the switch listener, which sets isRecording to match.
                if (eventDetails.getIsRecording().equals("0")) {
                    swRecord.setChecked(false);
                    ll_room_rec.setVisibility(View.GONE);
                } else {
                    swRecord.setChecked(true);
                    ll_room_rec.setVisibility(View.VISIBLE);
                }
                // Setting the premium switch fires its listener, which resets both options to off.
                // The switch below then turns the stored options back on, so this order matters.
                if (eventDetails.getRoomType().equals("0")) {
                    switch_premiumRoom.setChecked(false);
                } else {
                    switch_premiumRoom.setChecked(true);
                    // Room types "2", "4" and "5" restore the tokens option, the integrateStripe
                    // option or both, with their amounts. Publish recomputes strRoomType from the
                    // flags.
                    switch (eventDetails.getRoomType()) {
                        case "2"://breakoutTokens
                            lay_breakoutTokens.setBackgroundResource(R.drawable.bg_16_corners_blue_line);
                            lay_sub_breakoutToken.setVisibility(View.VISIBLE);
                            breakoutTokens = true;
                            llStripe.setVisibility(View.GONE);
                            llTokens.setVisibility(View.VISIBLE);
                            try {
                                edtTokenAmount.setText(eventDetails.getBreakoutTokens());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "4"://Stripe
                            lay_integrateStripe.setBackgroundResource(R.drawable.bg_16_corners_blue_line);
                            integrateStripe = true;
                            try {
                                // tvCSymbols receives the stored price directly, because publish
                                // reads the room price from there.
                                tvCSymbols.setText(eventDetails.getRoomPrice());
                                edtStripeAmount.setText(eventDetails.getRoomPrice());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            llStripe.setVisibility(View.VISIBLE);
                            llTokens.setVisibility(View.GONE);
                            break;
                        case "5"://Stripe + breakoutTokens
                            lay_integrateStripe.setBackgroundResource(R.drawable.bg_16_corners_blue_line);
                            integrateStripe = true;
                            lay_breakoutTokens.setBackgroundResource(R.drawable.bg_16_corners_blue_line);
                            lay_sub_breakoutToken.setVisibility(View.VISIBLE);
                            breakoutTokens = true;
                            llStripe.setVisibility(View.VISIBLE);
                            llTokens.setVisibility(View.VISIBLE);
                            try {
                                tvCSymbols.setText(eventDetails.getRoomPrice());
                                edtStripeAmount.setText(eventDetails.getRoomPrice());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            try {
                                edtTokenAmount.setText(eventDetails.getBreakoutTokens());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
                // An event with a brand id turns branding on. The switch listener runs inside
                // setChecked, before the following lines, so the visibility and labels set here
                // override what it chose from brandList.
                if (!eventDetails.getBrandId().equals("")) {
                    switch_branded.setChecked(true);
                    lay_brand_set_already_main.setVisibility(View.VISIBLE);
                    lay_Select_more_brande.setVisibility(View.VISIBLE);
                    tv_create_new_logo.setVisibility(View.VISIBLE);
                    lay_newCreate_brand.setVisibility(View.GONE);
                    lay_brand_set_already.setBackgroundResource(R.drawable.bg_16_corners_blue_line);
                    tv_select_brand_name_already.setText(eventDetails.getBrandName());
                    tv_tegline.setText(eventDetails.getTagline());
                    Profile_size_corner.User_Profile_corner_size_10(NewEventActivity.this,
                            eventDetails.getBrandlogo(), userbrandedimage_already);
                }
            } else if (!returnTogallery) {
                // Creating a new room: a logo path or URL left in the static field by an earlier
                // visit is dropped.
                b_brandeLogoUrl = "";
                // The user becomes the first host only while the list is empty, so returning to
                // the screen does not add them twice.
                if (hostedByList.size() == 0) {
                    hostedByList.add(Utils.getStringPref(getApplicationContext(), Utils.userId));
                    hostNames.add(Utils.getStringPref(getApplicationContext(), Utils.firstName) + " " + Utils.getStringPref(getApplicationContext(), Utils.lastName));
                    hostImage.add(Utils.getStringPref(getApplicationContext(), Utils.profilePicture));
                    saveViewData(hostedByList);
                }
                // A pending recording in audioDescriptionUrl is offered for preview, and its value
                // is copied to audioDescriptions3Url for publishing.
                if (!Utils.getStringPref(mcontext.getApplicationContext(), Utils.audioDescriptionUrl).equalsIgnoreCase("")) {
                    recordaudioll.setVisibility(View.GONE);
                    recordplayll.setVisibility(View.VISIBLE);
                    audiodescUrl = Utils.getStringPref(NewEventActivity.this, Utils.audioDescriptionUrl);
                    Utils.setStringPref(mcontext, Utils.audioDescriptions3Url, audiodescUrl);
                } else {
                    recordaudioll.setVisibility(View.VISIBLE);
                    recordplayll.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the chosen interests saved by Utils.get_InterestList. An absent or empty list hides
     * the section.
     */
    public void setAdapterData() {
        List<ReCategoryResponse.ReCategory> category_List = Utils.get_InterestList(getApplicationContext());
        if (Utils.IsNotNull(category_List)) {
            if (category_List.size() != 0) {
                layout_caltegory.setVisibility(View.VISIBLE);
                ReInterestAdapter reinterestAdapter = new ReInterestAdapter(getApplicationContext(), category_List);
                caltegory_list.setAdapter(reinterestAdapter);
            } else {
                layout_caltegory.setVisibility(View.GONE);
            }
        } else {
            layout_caltegory.setVisibility(View.GONE);
        }
    }

    /**
     * Asks through Dexter for recording, media or storage, and phone-state permissions, then opens
     * RoomDescriptionRecordActivity only when all are granted. On TIRAMISU and later it asks for
     * READ_MEDIA_IMAGES and READ_MEDIA_VIDEO; before that, for external storage read and write.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(this)
                    .withPermissions(Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_PHONE_STATE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport response) {
                            if (response.areAllPermissionsGranted()) {
                                Intent intentRecord = new Intent(NewEventActivity.this, RoomDescriptionRecordActivity.class);
                                startActivity(intentRecord);
                            }
                            // Permanently denied permissions can only be changed in the system
                            // settings, so the settings dialog is shown.
                            if (response.isAnyPermissionPermanentlyDenied()) {
                                Utils.showSettingsDialog(NewEventActivity.this);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // No rationale screen is shown; the system request goes ahead
                            // directly.
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> {
            }).onSameThread().check();
        } else {
            Dexter.withContext(this)
                    .withPermissions(Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport response) {
                            if (response.areAllPermissionsGranted()) {
                                Intent intentRecord = new Intent(NewEventActivity.this, RoomDescriptionRecordActivity.class);
                                startActivity(intentRecord);
                            }
                            if (response.isAnyPermissionPermanentlyDenied()) {
                                Utils.showSettingsDialog(NewEventActivity.this);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(error -> {
            }).onSameThread().check();
        }
    }

    /**
     * Loads one page of followers for the co-host picker. An empty s appends the page to
     * followrListData, while a non-empty s replaces the shown list with that page of search
     * results. The callbacks touch views created by SelectCoHostDialogs, so several branches check
     * rvCOData and progressBar first.
     */
    public void getFollowersListNew(int page, String s) {
        String accessToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        Call<FollowingFollowers> call = apiService.followingfollowerslist(ApiClient.API_ENV, accessToken, page, s);
        call.enqueue(new Callback<FollowingFollowers>() {
            @Override
            public void onResponse(Call<FollowingFollowers> call, Response<FollowingFollowers> response) {
                // A 500 response only shows an alert and leaves isLoading as it was.
                if (response.code() == 500)
                    Utils.AlertMessage(NewEventActivity.this, getResources().getString(R.string.server_response));
                else if (response.isSuccessful()) {
                    isLoading = false;
                    if (Utils.IsNotNull(progressBar))
                        progressBar.setVisibility(View.GONE);
                    FollowingFollowers followingFollowers = response.body();
                    if (followingFollowers.getStatus() == 1) {
                        if (followingFollowers.getData().size() > 0) {
                            // Only unfiltered pages build up the cached list. Search results are
                            // handed to the adapter on their own.
                            if (s.length() == 0) {
                                followrListData.addAll(followingFollowers.getData());
                                cohostAdapter.UpdateList(followrListData);
                            } else {
                                cohostAdapter.UpdateList(followingFollowers.getData());
                            }
                            if (Utils.IsNotNull(rvCOData)) {
                                nocohost.setVisibility(View.GONE);
                                nocohostResult.setVisibility(View.GONE);
                                rvCOData.setVisibility(View.VISIBLE);
                                cohostAdapter.notifyDataSetChanged();
                            }
                            // A page shorter than PAGE_SIZE ends paging: 20 rows keep it going,
                            // and 7 rows mark the last page.
                            isLastPage = followingFollowers.getData().size() < PAGE_SIZE;
                        } else {
                            // An empty first page means there is nothing to show, so the no-result
                            // text replaces the list.
                            if (page == 1) {
                                nocohost.setVisibility(View.GONE);
                                nocohostResult.setVisibility(View.VISIBLE);
                                rvCOData.setVisibility(View.GONE);
                            }
                            isLastPage = true;
                        }
                    } else {
                        // A status other than 1 shows the no-co-host text and hides the list
                        // without removing it from the layout.
                        if (Utils.IsNotNull(rvCOData)) {
                            nocohost.setVisibility(View.VISIBLE);
                            rvCOData.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // An error body whose token_error is "Invalid Access token" logs the user out.
                    // Any other error, including a body that does not parse, is ignored.
                    try {
                        String strStatus = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(strStatus);
                        String code = jsonObject.getString("token_error");
                        if (code.equals("Invalid Access token")) {
                            if (Utils.IsNotNull(progressBar))
                                progressBar.setVisibility(View.GONE);
                            isLoading = false;
                            UserToken.logoutFromApp(NewEventActivity.this);
                            loadingDialog.cancelLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<FollowingFollowers> call, Throwable t) {
                // A network failure clears isLoading and steps the page number back, so the same
                // page can be requested again.
                call.cancel();
                try {
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isLoading = false;
                if (Utils.IsNotNull(progressBar))
                    progressBar.setVisibility(View.GONE);
                if (page > 1)
                    pageNumber = page - 1;
            }
        });
    }

    /**
     * Streams the audio description preview. The source is audiodescUrl or, when that is empty,
     * the audioDescriptions3Url preference; nothing plays when both are empty. The play button
     * swaps for pause before preparation starts.
     */
    public void playAudio() {
        if (audiodescUrl.equalsIgnoreCase(""))
            audiodescUrl = Utils.getStringPref(mcontext, Utils.audioDescriptions3Url);
        if (!audiodescUrl.equalsIgnoreCase("")) {
            playfile = audiodescUrl;
            if (playfile != null)
                playaudiofile = playfile;
            // A new MediaPlayer is built for each play, because every stop path releases the
            // previous one.
            player = new MediaPlayer();
            try {
                if (!playaudiofile.equalsIgnoreCase("")) {
                    pauseaudioIv.setVisibility(View.VISIBLE);
                    playaudioIv.setVisibility(View.GONE);
                    player.setDataSource(playaudiofile);
                    // While a live room name is stored, that room's audio is turned down during
                    // playback. It is restored on completion, on an error, on pause and on leaving
                    // this screen.
                    if (!roomName.equalsIgnoreCase("")) {
                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
                    }
                    // The source is prepared in the background and playback starts once it is
                    // ready.
                    player.setOnPreparedListener(MediaPlayer::start);
                    player.setOnErrorListener((mp, what, extra) -> {
                        stopPreview();
                        return true;
                    });
                    player.setOnCompletionListener(mediaPlayer -> {
                        // On completion the player is released and cleared, so the next tap starts
                        // a fresh preview.
                        mediaPlayer.release();
                        player = null;
                        playaudioIv.setVisibility(View.VISIBLE);
                        pauseaudioIv.setVisibility(View.GONE);
                        if (!roomName.equalsIgnoreCase("")) {
                            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                        }
                    });
                    player.prepareAsync();
                } else {
                    Toast.makeText(this, getString(R.string.audio_file_no), Toast.LENGTH_SHORT).show();
                }
            } catch (IOException ex) {
                // A data source that cannot be set resets the buttons and releases the player
                // through stopPreview.
                stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getString(R.string.record_audio), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Releases the player if there is one, puts the play button back and restores the live room
     * volume. It leaves player alone when it is already null.
     */
    private void stopPreview() {
        if (player != null) {
            player.release();
            player = null;
        }
        pauseaudioIv.setVisibility(View.GONE);
        playaudioIv.setVisibility(View.VISIBLE);
        if (!roomName.equalsIgnoreCase("")) {
            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
        }
    }

    /**
     * This pause ends the preview: the player is released rather than paused, so the next play
     * starts from the beginning with a new MediaPlayer.
     */
    public void pauseAudio() {
        pauseaudioIv.setVisibility(View.GONE);
        playaudioIv.setVisibility(View.VISIBLE);
        if (!roomName.equalsIgnoreCase("")) {
            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
        }
        player.release();
        player = null;
    }

    /**
     * Sends the room to the create endpoint, or to the update endpoint with eventId when isEdit is
     * true; both take the same fields. Host ids, date, time, type, recording flag and brand id
     * come from activity fields, and the rest from the arguments. Success clears the audio
     * preferences, the selected brand and the saved host ids, then closes the screen.
     */
    public void createNewEvent(String eventTitle, String eventId, boolean isEdit, String audioDescriptionUrl, String roomType,
                               String roomPrice, String breakoutTokens, String brandName, String brandTag, String brandLogo,
                               String themeId, String inAppProductId, String categoryIds) {
        String accessToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        // Any run of carriage returns and line feeds becomes a single newline, so blank lines
        // between paragraphs are removed before sending.
        String roomDesc = eventDesc.getText().toString().replaceAll("[\r\n]+", "\n").trim();
        String roomRules = et_rules.getText().toString().trim();
        // The device's current time in Date.toString form, using the device zone.
        String getCurrentDateTime = Calendar.getInstance().getTime().toString().trim();
        // Ids are joined with commas, so ["12", "34"] becomes "12,34". A single id is sent as it
        // is.
        String hostedByIds = hostedByList.size() == 1 ? hostedByList.get(0) : TextUtils.join(",", hostedByList);
        // A brand id is sent only while the branded switch is on.
        if (!switch_branded.isChecked()) {
            b_ID = "";
        }
        Call<CreateEvent> call = !isEdit ? apiService.createevent(ApiClient.API_ENV, accessToken, eventTitle,
                hostedByIds, eventDate, eventTime, roomDesc, roomRules, getCurrentDateTime, strEventType, audioDescriptionUrl,
                roomType, roomPrice, breakoutTokens, isRecording, b_ID, brandName, brandTag, brandLogo, themeId,
                inAppProductId, categoryIds) :
                apiService.updateevent(ApiClient.API_ENV, accessToken, eventId, eventTitle,
                        hostedByIds, eventDate, eventTime, roomDesc, roomRules, getCurrentDateTime, strEventType, audioDescriptionUrl,
                        roomType, roomPrice, breakoutTokens, isRecording, b_ID, brandName, brandTag, brandLogo, themeId,
                        inAppProductId, categoryIds);
        call.enqueue(new Callback<CreateEvent>() {
            @Override
            public void onResponse(Call<CreateEvent> call, Response<CreateEvent> response) {
                // A 500 response closes the loading dialog and shows the server alert; the screen
                // stays open.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(NewEventActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    CreateEvent createEvent = response.body();
                    // Status 1 means success. Any other status keeps the screen open with a retry
                    // message.
                    if (createEvent.getStatus() == 1) {
                        Toast.makeText(getApplicationContext(), getString(R.string.scheduled_room), Toast.LENGTH_SHORT).show();
                        Utils.setStringPref(NewEventActivity.this, Utils.audioDescriptionUrl, "");
                        Utils.setStringPref(NewEventActivity.this, Utils.audioDescriptions3Url, "");
                        Utils.setStringPref(getApplicationContext(), Utils.checkAUDIO, "");
                        b_ID = "";
                        // brandList is cleared because getBrand appends to it rather than
                        // replacing it.
                        brandList.clear();
                        finish();
                        // finish() only schedules the close, so the saved host ids are still
                        // removed after it.
                        removeViewData();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        String strStatus = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(strStatus);
                        // Validation errors arrive as an errors object keyed by field. Only the
                        // first key is used: a token_error of "Invalid Access token" logs the user
                        // out, and any other key shows its message.
                        JSONObject errors = jsonObject.getJSONObject("errors");
                        JSONArray jsonArray = errors.names();
                        if (jsonArray.length() > 0) {
                            String k = jsonArray.getString(0);
                            String v = errors.getString(k);
                            if (k.equals("token_error")) {
                                if (v.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(NewEventActivity.this);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), v, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CreateEvent> call, Throwable t) {
                try {
                    call.cancel();
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the calendar date in two forms: eventDate as yyyy-MM-dd for the server, and the label
     * as MMM dd, yyyy. Both use English, so month names and digits do not change with the device
     * locale.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        eventDate = sdf.format(calendar.getTime());
        String myFormatNew = "MMM dd, yyyy";
        sdf = new SimpleDateFormat(myFormatNew, Locale.ENGLISH);
        datetext.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Sets the default time to 30 minutes from now: at 09:45 the label reads "10:15 AM" and
     * eventTime "10:15". b4 is taken at the same moment and is the earliest time accepted for a
     * room today.
     */
    private void getCurrentTime() {
        String myFormatNew = "hh:mm a";
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(myFormatNew, Locale.ENGLISH);
        mcurrentTime = Calendar.getInstance();
        b4 = Calendar.getInstance();
        mcurrentTime.setTime(new Date());
        // Adding 30 minutes also rolls the hour over: 10:50 becomes 11:20.
        mcurrentTime.add(Calendar.MINUTE, 30);
        timertext.setText(sdf.format(mcurrentTime.getTime()));
        hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        minute = mcurrentTime.get(Calendar.MINUTE);
        eventTime = String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
        timeFlag = false;
    }

    /**
     * Sets the default date to today in both forms. calendar itself was created with the activity,
     * so it already holds today too.
     */
    private void getCurrentDate() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf;
        Date c = Calendar.getInstance().getTime();
        sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        eventDate = sdf.format(c);
        String myFormatNew = "MMM dd, yyyy";
        sdf = new SimpleDateFormat(myFormatNew, Locale.ENGLISH);
        datetext.setText(sdf.format(c));
    }

    @Override
    public void onBackPressed() {
        // Leaving clears the saved host ids and all three audio prefs, so the next visit starts
        // clean. If a preview is still preparing or playing, it is released and the live room
        // volume is restored.
        removeViewData();
        if (player != null) {
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
            }
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
        Utils.setStringPref(this, Utils.audioDescriptionUrl, "");
        Utils.setStringPref(this, Utils.audioDescriptions3Url, "");
        Utils.setStringPref(getApplicationContext(), Utils.checkAUDIO, "");
        super.onBackPressed();
    }

    public void uploadaudioFileToS3(String audiopath) {
        // Uploads the recorded file under RoomAudioCovers/ as the user id, an underscore and the
        // file name, with public read access and content type audio/mp4.
        loadingDialog.showLoadingDialog();
        // Publish is hidden until the upload reports COMPLETED or an error, which shows it again.
        publishBtn.setVisibility(View.GONE);
        File file = new File(audiopath);
        // Only the last path segment is kept: a path ending in rec.m4a for user 42 becomes the key
        // RoomAudioCovers/42_rec.m4a, and audioURL is the bucket's full URL followed by that key.
        String[] spilt = audiopath.split("/");
        String userId = Utils.getStringPref(mcontext, Utils.userId);
        String audioURL = ApiClient.awsS3BucketFullURL + "RoomAudioCovers/" + userId + "_" + spilt[spilt.length - 1];
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("audio/mp4");
        TransferObserver observer = transferUtility.upload(
                ApiClient.awsS3Bucket,
                "RoomAudioCovers/" + userId + "_" + spilt[spilt.length - 1], file, metadata,
                CannedAccessControlList.PublicRead);
        // The URL is stored now and stored again when the transfer completes; an error puts the
        // local path back.
        Utils.setStringPref(mcontext, Utils.audioDescriptions3Url, audioURL);
        // Emptied so that a later preview reads audioDescriptions3Url instead of the old value.
        audiodescUrl = "";
        audiotransferObserverListener(observer, audioURL, audiopath);
    }

    /**
     * Only COMPLETED and errors are acted on. Other transfer states leave the loading dialog up.
     */
    public void audiotransferObserverListener(TransferObserver transferObserver, String audioURL, String audiopath) {
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    try {
                        // On completion, the local recordings folder under public Downloads is
                        // emptied. Only its direct files are deleted; nested folders are not
                        // searched.
                        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/BreakoutRecord");
                        if (dir.isDirectory()) {
                            String[] children = dir.list();
                            for (int i = 0; i < children.length; i++) {
                                new File(dir, children[i]).delete();
                            }
                        }
                        Toast.makeText(mcontext, getText(R.string.audio_upload_description), Toast.LENGTH_SHORT).show();
                        publishBtn.setVisibility(View.VISIBLE);
                        // The same URL is stored again, so audioDescriptions3Url holds it even if
                        // the preference was changed while the upload ran.
                        Utils.setStringPref(mcontext, Utils.audioDescriptions3Url, audioURL);
                        audiodescUrl = "";
                        loadingDialog.cancelLoading();
                        playaudioIv.setVisibility(View.VISIBLE);
                        pauseaudioIv.setVisibility(View.GONE);
                        // The done and cancel pair is hidden once the recording has been uploaded.
                        yesnoll.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                try {
                    long percentage = bytesCurrent / bytesTotal;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.i("error", "error");
                // After a failed upload, audioDescriptions3Url holds the local file path rather
                // than a URL.
                Utils.setStringPref(mcontext, Utils.audioDescriptions3Url, audiopath);
                loadingDialog.cancelLoading();
                publishBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Dispatches every registered button by id. The date, time, co-host and interest buttons share
     * the 1000 ms tap guard. Publishing relies on timeChange and ProfanityTest running before its
     * checks.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Does what onBackPressed does, but also catches IllegalStateException from a player
            // that cannot be stopped, then finishes.
            case R.id.iv_back:
                removeViewData();
                try {
                    if (player != null) {
                        if (!roomName.equalsIgnoreCase("")) {
                            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                        }
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        player.release();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                Utils.setStringPref(this, Utils.audioDescriptionUrl, "");
                Utils.setStringPref(this, Utils.audioDescriptions3Url, "");
                Utils.setStringPref(getApplicationContext(), Utils.checkAUDIO, "");
                finish();
                break;
            // Playing needs a connection, because the source can be a remote URL; offline taps do
            // nothing.
            case R.id.playaudioIv:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    playAudio();
                }
                break;
            case R.id.pauseaudioIv:
                pauseAudio();
                break;
            // Uploads the pending recording named in audioDescriptionUrl, releasing any running
            // preview first.
            case R.id.done_Iv:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    String path = Utils.getStringPref(NewEventActivity.this, Utils.audioDescriptionUrl);
                    if (path != null) {
                        if (player != null) {
                            player.release();
                            player = null;
                        }
                        uploadaudioFileToS3(path);
                    }
                }
                break;
            // Re-recording drops every audio preference before the permission request that opens
            // the recorder.
            case R.id.edit_record:
                Utils.setStringPref(NewEventActivity.this, Utils.audioDescriptionUrl, "");
                Utils.setStringPref(NewEventActivity.this, Utils.audioDescriptions3Url, "");
                Utils.setStringPref(getApplicationContext(), Utils.checkAUDIO, "");
                startRecording();
                break;
            // Discards the pending recording: the preferences are cleared, the record button comes
            // back and the player is released.
            case R.id.cancel_Iv:
                publishBtn.setVisibility(View.VISIBLE);
                Utils.setStringPref(NewEventActivity.this, Utils.audioDescriptionUrl, "");
                Utils.setStringPref(NewEventActivity.this, Utils.audioDescriptions3Url, "");
                Utils.setStringPref(getApplicationContext(), Utils.checkAUDIO, "");
                recordaudioll.setVisibility(View.VISIBLE);
                recordplayll.setVisibility(View.GONE);
                if (player != null) {
                    player.release();
                    player = null;
                }
                break;
            case R.id.recordAudioll:
                startRecording();
                break;
            case R.id.datepickerid:
                // The shared tap guard: a second tap within one second of the last accepted one is
                // dropped.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The picker opens on the date already held in calendar.
                datePickerDialog = new DatePickerDialog(NewEventActivity.this, date,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // The minimum date is two seconds before now, so past days cannot be picked.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 2 * 1000);
                datePickerDialog.show();
                break;
            case R.id.timepickerid: {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // dt and formattedDate are captured when the dialog opens. The past-time check
                // applies only when the chosen date is today.
                String dt = eventDate;
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat df;
                String myFormat = "yyyy-MM-dd";
                df = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                String formattedDate = df.format(c);
                // The dialog opens on the last stored hour and minute, in 12-hour mode.
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, (timePicker, selectedHour, selectedMinute) -> {
                    String timeSet;
                    // eventTime takes the picked time even when it is rejected as past. timeFlag
                    // then blocks publishing until a valid time is picked or timeChange clears it.
                    eventTime = String.format(Locale.ENGLISH, "%02d:%02d", selectedHour, selectedMinute);
                    mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    mcurrentTime.set(Calendar.MINUTE, selectedMinute);
                    if (formattedDate.equals(dt)) {
                        hour = selectedHour;
                        minute = selectedMinute;
                        // mcurrentTime still carries the day set by getCurrentTime, so this
                        // compares clock times on that day. Picking 09:00 when b4 is 10:00 sets
                        // timeFlag.
                        if (mcurrentTime.getTimeInMillis() >= b4.getTimeInMillis()) {
                            int hour12 = selectedHour % 12;
                            if (hour12 == 0) hour12 = 12;
                            if (selectedHour >= 12) {
                                timeSet = "PM";
                            } else {
                                timeSet = "AM";
                            }
                            timertext.setText(String.format("%02d:%02d %s", hour12, selectedMinute, timeSet));
                            timeFlag = false;
                        } else {
                            timeFlag = true;
                            int hour12 = selectedHour % 12;
                            if (hour12 == 0) hour12 = 12;
                            if (selectedHour >= 12) {
                                timeSet = "PM";
                            } else {
                                timeSet = "AM";
                            }
                            timertext.setText(String.format("%02d:%02d %s", hour12, selectedMinute, timeSet));
                            Toast.makeText(getApplicationContext(), "Invalid Time", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        hour = selectedHour;
                        minute = selectedMinute;
                        int hour12 = selectedHour % 12;
                        if (hour12 == 0) hour12 = 12;
                        if (selectedHour >= 12) {
                            timeSet = "PM";
                        } else {
                            timeSet = "AM";
                        }
                        timertext.setText(String.format("%02d:%02d %s", hour12, selectedMinute, timeSet));
                        timeFlag = false;
                    }
                }, hour, minute, false);
                timePickerDialog.show();
            }
            break;
            // Each visibility button sets strEventType, highlights itself and dims the other two.
            // roomlineartext gets a matching message but stays hidden.
            case R.id.bottom_open:
                strEventType = "public";
                roomlineartext.setVisibility(View.GONE);
                roomlineartext.setText(getString(R.string.everyone_room_message));
                iv_public.setColorFilter(getResources().getColor(R.color.white));
                bottom_open.setBackground(getDrawable(R.drawable.re_gradient_room_button));
                tv_open.setTextColor(getResources().getColor(R.color.white));
                tv_social.setTextColor(getResources().getColor(R.color.tv_start));
                tv_close.setTextColor(getResources().getColor(R.color.tv_start));
                iv_social.setColorFilter(getResources().getColor(R.color.start_light));
                iv_private.setColorFilter(getResources().getColor(R.color.start_light));
                bottom_social.setBackground(getDrawable(R.drawable.re_edt_bg_new));
                bottom_close.setBackground(getDrawable(R.drawable.re_edt_bg_new));
                break;
            case R.id.bottom_social:
                strEventType = "social";
                roomlineartext.setVisibility(View.GONE);
                roomlineartext.setText(getString(R.string.social_room_message));
                bottom_open.setBackground(getDrawable(R.drawable.re_edt_bg_new));
                iv_social.setColorFilter(getResources().getColor(R.color.white));
                bottom_social.setBackground(getDrawable(R.drawable.re_gradient_room_button));
                bottom_close.setBackground(getDrawable(R.drawable.re_edt_bg_new));
                tv_open.setTextColor(getResources().getColor(R.color.tv_start));
                tv_social.setTextColor(getResources().getColor(R.color.white));
                tv_close.setTextColor(getResources().getColor(R.color.tv_start));
                iv_public.setColorFilter(getResources().getColor(R.color.start_light));
                iv_private.setColorFilter(getResources().getColor(R.color.start_light));
                break;
            case R.id.bottom_close:
                strEventType = "private";
                roomlineartext.setVisibility(View.GONE);
                roomlineartext.setText(getString(R.string.none_room_message));
                iv_private.setColorFilter(getResources().getColor(R.color.white));
                bottom_open.setBackground(getDrawable(R.drawable.re_edt_bg_new));
                bottom_social.setBackground(getDrawable(R.drawable.re_edt_bg_new));
                bottom_close.setBackground(getDrawable(R.drawable.re_gradient_room_button));
                tv_open.setTextColor(getResources().getColor(R.color.tv_start));
                tv_social.setTextColor(getResources().getColor(R.color.tv_start));
                tv_close.setTextColor(getResources().getColor(R.color.white));
                iv_public.setColorFilter(getResources().getColor(R.color.start_light));
                iv_social.setColorFilter(getResources().getColor(R.color.start_light));
                break;
            // With followers already loaded, the picker opens at once. Otherwise paging restarts
            // at page 1 and the picker opens while that request is still running.
            case R.id.rlCohost:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (followrListData.size() != 0) {
                        SelectCoHostDialogs();
                    } else {
                        followrListData.clear();
                        pageNumber = 1;
                        try {
                            // Retrofit delivers its callbacks on the main thread after this
                            // handler returns, so SelectCoHostDialogs has already created rvCOData
                            // and the other picker views when the response arrives.
                            getFollowersListNew(1, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SelectCoHostDialogs();
                    }
                }
                break;
            case R.id.rl_caltegory:
            case R.id.iv_caltegory:
            case R.id.tv_caltegory:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // The interest dialog is shown only while the activity is not finishing. Its
                    // changes come back through fetchInterest.
                    if (!isFinishing()) {
                        EventInterestDialog eventInterestDialog = new EventInterestDialog();
                        eventInterestDialog.show(getSupportFragmentManager(), "tribe");
                        return;
                    }
                }
                break;
            case R.id.publishbtn:
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // The button is disabled for four seconds to stop repeat taps. It is
                    // re-enabled by the timer, not by the response.
                    publishBtn.setEnabled(false);
                    // timeChange re-reads the shown time and sets timeFlag, and ProfanityTest sets
                    // the four word flags. The checks below read both, so these calls must stay
                    // first.
                    timeChange();
                    new Handler().postDelayed(() -> publishBtn.setEnabled(true), 4000);
                    ProfanityTest();
                    // The room type follows the option flags: both on gives "5", only the
                    // integrateStripe option gives "4", and only tokens gives "2". With neither
                    // on, the value left by the switches, normally "0", stays.
                    if (integrateStripe && breakoutTokens) {
                        strRoomType = "5";//Stripe + breakoutTokens
                    } else if (!breakoutTokens && integrateStripe) {
                        strRoomType = "4";//Stripe
                    } else if (!integrateStripe && breakoutTokens) {
                        strRoomType = "2";//breakoutTokens
                    }
                    List<ReCategoryResponse.ReCategory> category_List = Utils.get_InterestList(getApplicationContext());
                    // The checks stop at the first failure with a toast, in this order: title,
                    // description, date, time, type, host count, past time, profanity per field,
                    // missing amounts, new-brand details, then at least one interest.
                    if (eventName.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_event_name), Toast.LENGTH_SHORT).show();
                    } else if (eventDesc.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_description), Toast.LENGTH_SHORT).show();
                    } else if (datetext.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.select_date), Toast.LENGTH_SHORT).show();
                    } else if (eventTime.length() == 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.select_time), Toast.LENGTH_SHORT).show();
                    } else if (strEventType.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.select_event_type), Toast.LENGTH_SHORT).show();
                    } else if (hostedByList.size() > 10) {
                        Toast.makeText(getApplicationContext(), getString(R.string.hosts_10), Toast.LENGTH_SHORT).show();
                    } else if (timeFlag) {
                        Toast.makeText(getApplicationContext(), "Invalid time", Toast.LENGTH_SHORT).show();
                    } else if (flagEName) {
                        Toast.makeText(getApplicationContext(), getString(R.string.appropriate_room_name), Toast.LENGTH_SHORT).show();
                        // The word lists are cleared after a profanity hit; ProfanityTest rebuilds
                        // them on the next tap.
                        stringList.clear();
                        stringListBranbdName.clear();
                        profanityListsName.clear();
                        stringListBranbTag.clear();
                    } else if (flagEDesc) {
                        Toast.makeText(getApplicationContext(), getString(R.string.appropriate_room_description), Toast.LENGTH_SHORT).show();
                        stringList.clear();
                        stringListBranbdName.clear();
                        profanityListsName.clear();
                        stringListBranbTag.clear();
                    } else if (flagEBrandName) {
                        Toast.makeText(getApplicationContext(), getString(R.string.appropriate_room_brandname), Toast.LENGTH_SHORT).show();
                        stringList.clear();
                        stringListBranbdName.clear();
                        profanityListsName.clear();
                        stringListBranbTag.clear();
                    } else if (flagEBrandTag) {
                        Toast.makeText(getApplicationContext(), getString(R.string.appropriate_room_brandtag), Toast.LENGTH_SHORT).show();
                        stringList.clear();
                        stringListBranbdName.clear();
                        profanityListsName.clear();
                        stringListBranbTag.clear();
                    } else if (integrateStripe && edtStripeAmount.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_stripe_amount), Toast.LENGTH_SHORT).show();
                        strRoomPrice = tvCSymbols.getText().toString().trim();
                    } else if (breakoutTokens && edtTokenAmount.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_breakout_token), Toast.LENGTH_SHORT).show();
                        strBreakoutTokens = edtTokenAmount.getText().toString().trim();
                    } else if (switch_branded.isChecked() && b_brandeLogoUrl.equals("") && b_ID.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.select_brand_logo), Toast.LENGTH_SHORT).show();
                    } else if (switch_branded.isChecked() && edt_brand_name.getText().toString().trim().equals("") && b_ID.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_brand_Brandname), Toast.LENGTH_SHORT).show();
                    } else if (switch_branded.isChecked() && edt_brand_tag.getText().toString().trim().equals("") && b_ID.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_brand_Tagline), Toast.LENGTH_SHORT).show();
                    } else if (switch_branded.isChecked() && b_theme_select.equals("") && b_ID.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.select_theme_brand), Toast.LENGTH_SHORT).show();
                    } else if (category_List.size() == 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.select_interest), Toast.LENGTH_SHORT).show();
                    } else {
                        // Word lists from this run are dropped before sending; the next tap
                        // rebuilds them.
                        profanityListsName.clear();
                        stringListBranbTag.clear();
                        stringListDesc.clear();
                        stringList.clear();
                        if (integrateStripe) {
                            // The room price is the decimal amount in tvCSymbols, not the store's
                            // formatted price shown in edtStripeAmount.
                            strRoomPrice = tvCSymbols.getText().toString().trim();
                        } else {
                            strRoomPrice = "0";
                        }
                        if (breakoutTokens) {
                            strBreakoutTokens = edtTokenAmount.getText().toString().trim();
                        } else {
                            strBreakoutTokens = "0";
                        }
                        String interestRoomIds = "";
                        for (int i = 0; i < category_List.size(); i++) {
                            // Category ids are gathered into one comma-separated interestRoomIds
                            // string through Utils.IsNotNull.
                            interestRoomIds = Utils.IsNotNull(interestRoomIds) ? interestRoomIds + "," + category_List.get(i).getCategoryId() : category_List.get(i).getCategoryId();
                        }
                        String eTitle = eventName.getText().toString().trim();
                        // The audio value sent is audioDescriptions3Url, which holds the uploaded
                        // URL after a successful upload.
                        String audioDescription = Utils.getStringPref(this, Utils.audioDescriptions3Url);
                        String BrandName = edt_brand_name.getText().toString().trim();
                        String Brandtagline = edt_brand_tag.getText().toString();
                        try {
                            // fromEdit decides between create and update. An update takes its
                            // event id from eventDetails.
                            if (fromEdit == null) {
                                if (switch_premiumRoom.isChecked()) {
                                    // A premium room with both amounts at "0" has no payment
                                    // option, so it is refused before any request is made.
                                    if (strRoomPrice.equals("0") && strBreakoutTokens.equals("0")) {
                                        Toast.makeText(getApplicationContext(), "Please select any payment method.", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        loadingDialog.showLoadingDialog();
                                        createNewEvent(eTitle, "", false, audioDescription,
                                                strRoomType, strRoomPrice, strBreakoutTokens,
                                                BrandName, Brandtagline, b_brandeLogoUrl, b_theme_select, skuID,
                                                interestRoomIds);
                                    }
                                } else {
                                    loadingDialog.showLoadingDialog();
                                    createNewEvent(eTitle, "", false, audioDescription,
                                            strRoomType, strRoomPrice, strBreakoutTokens,
                                            BrandName, Brandtagline, b_brandeLogoUrl, b_theme_select, skuID,
                                            interestRoomIds);
                                }
                            } else {
                                if (switch_premiumRoom.isChecked()) {
                                    if (strRoomPrice.equals("0") && strBreakoutTokens.equals("0")) {
                                        Toast.makeText(getApplicationContext(), "Please select any payment method.", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        loadingDialog.showLoadingDialog();
                                        // When a premium room is edited, the in-app product id
                                        // comes from the stored event, replacing any price picked
                                        // during this visit.
                                        skuID = eventDetails.getInAppProductId();
                                        createNewEvent(eTitle, eventDetails.getEventId(), true, audioDescription,
                                                strRoomType, strRoomPrice, strBreakoutTokens,
                                                BrandName, Brandtagline, b_brandeLogoUrl, b_theme_select, skuID,
                                                interestRoomIds);
                                    }
                                } else {
                                    loadingDialog.showLoadingDialog();
                                    createNewEvent(eTitle, eventDetails.getEventId(), true, audioDescription,
                                            strRoomType, strRoomPrice, strBreakoutTokens,
                                            BrandName, Brandtagline, b_brandeLogoUrl, b_theme_select, skuID,
                                            interestRoomIds);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Cancel drops the saved host ids and closes without touching the audio preferences.
            case R.id.cancelBtn:
                removeViewData();
                finish();
                break;
        }
    }

    /**
     * Called back by EventInterestDialog after a change. It rebuilds the interest chips from the
     * saved list, the same way setAdapterData does.
     */
    @Override
    public void fetchInterest() {
        List<ReCategoryResponse.ReCategory> category_List = Utils.get_InterestList(getApplicationContext());
        if (Utils.IsNotNull(category_List)) {
            if (category_List.size() != 0) {
                layout_caltegory.setVisibility(View.VISIBLE);
                ReInterestAdapter reinterestAdapter = new ReInterestAdapter(getApplicationContext(), category_List);
                caltegory_list.setAdapter(reinterestAdapter);
            } else {
                layout_caltegory.setVisibility(View.GONE);
            }
        } else {
            layout_caltegory.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces itemList with the SKU details found for productList. displayINAPPPrice later sorts
     * this same list.
     */
    @Override
    public void onSKUListResponse(ArrayList<SkuDetails> itemList) {
        this.itemList = itemList;
    }

    /**
     * Read-only chip list of the chosen interests. Each chip shows the interest's name and an icon
     * chosen by App.ThemeCheck: the dark icon URL when it is true, the light one otherwise.
     */
    public class ReInterestAdapter extends RecyclerView.Adapter<ReInterestAdapter.ReInterestHolder> {
        Context reContext;
        List<ReCategoryResponse.ReCategory> reCategoryResponses;

        public ReInterestAdapter(Context reContext, List<ReCategoryResponse.ReCategory> reCategoryResponses) {
            this.reContext = reContext;
            this.reCategoryResponses = reCategoryResponses;
        }

        @NonNull
        @Override
        public ReInterestAdapter.ReInterestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.re_interest_row_for_room_list, parent, false);
            return new ReInterestHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ReInterestHolder holder, int position) {
            ReCategoryResponse.ReCategory reCategory = reCategoryResponses.get(position);
            holder.interestNameTxt.setText(reCategory.getCategoryName());
            if (App.ThemeCheck(NewEventActivity.this)) {
                Glide.with(reContext.getApplicationContext()).load(reCategory.getDarkCategoryIconUrl()).into(holder.reInterestImage);
            } else {
                Glide.with(reContext.getApplicationContext()).load(reCategory.getLightCategoryIconUrl()).into(holder.reInterestImage);
            }
        }

        @Override
        public int getItemCount() {
            return reCategoryResponses.size();
        }

        class ReInterestHolder extends RecyclerView.ViewHolder {
            TextView interestNameTxt;
            ImageView reInterestImage;

            public ReInterestHolder(@NonNull View itemView) {
                super(itemView);
                interestNameTxt = itemView.findViewById(R.id.interestNameTxt);
                reInterestImage = itemView.findViewById(R.id.reInterestImage);
            }
        }
    }

    /**
     * Bottom sheet for choosing co-hosts from the loaded followers. It assigns the shared view
     * fields used by getFollowersListNew, loads more pages on scroll, searches on the keyboard's
     * search action and reloads the full list after the search box is cleared. OK applies the
     * choice to the header and Cancel only closes; either way, host changes already made by row
     * taps stay.
     */
    private void SelectCoHostDialogs() {
        View bottomSheet = getLayoutInflater().inflate(R.layout.select_cohost_dialog, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CoffeeDialog);
        dialog.setContentView(bottomSheet);
        // The sheet opens fully expanded, so the list and its buttons are visible without
        // dragging.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        edtSearch = dialog.findViewById(R.id.edtSearch);
        nocohost = dialog.findViewById(R.id.nocohost);
        nocohostResult = dialog.findViewById(R.id.nocohostResult);
        rvCOData = dialog.findViewById(R.id.rvCOData);
        progressBar = dialog.findViewById(R.id.progressBar);

        manager = new LinearLayoutManager(this);
        rvCOData.setHasFixedSize(true);
        rvCOData.setLayoutManager(manager);
        rvCOData.setItemAnimator(new DefaultItemAnimator());
        rvCOData.setAdapter(cohostAdapter);
        // Each opening points the adapter back at the full follower list, dropping any earlier
        // search result.
        cohostAdapter.UpdateList(followrListData);

        rvCOData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = manager.getChildCount();
                int totalItemCount = manager.getItemCount();
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                if (!isLoading && !isLastPage) {
                    // Loads the next page when the last row is in view, no request is running,
                    // more pages remain and at least one full page is loaded. With 20 rows, the
                    // first visible at 12 and 8 visible, 12 + 8 = 20 reaches the end, so page 2 is
                    // requested.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= PAGE_SIZE) {
                        isLoading = true;
                        // pageNumber moves ahead before the request; a network failure steps it
                        // back in getFollowersListNew.
                        pageNumber = pageNumber + 1;
                        progressBar.setVisibility(View.VISIBLE);
                        sflag = false;
                        if (sflag) {
                            String SearchText = edtSearch.getText().toString().trim();
                            getFollowersListNew(pageNumber, SearchText);
                        } else {
                            getFollowersListNew(pageNumber, "");
                        }
                    }
                }
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the search waits two seconds, then restarts paging at page 1 with no
                // filter.
                if (charSequence.length() == 0) {
                    new Handler().postDelayed(() -> {
                        pageNumber = 1;
                        followrListData.clear();
                        sflag = false;
                        getFollowersListNew(pageNumber, "");
                    }, 2000);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        edtSearch.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    // An empty search is consumed without a request. Offline, the action returns
                    // false and the keyboard handles it as usual.
                    if (textView.length() == 0) {
                        return true;
                    } else {
                        // A search always restarts at page 1 with the trimmed text.
                        sflag = true;
                        String searchNode = edtSearch.getText().toString().trim();
                        pageNumber = 1;
                        getFollowersListNew(pageNumber, searchNode);
                        return true;
                    }
                } else {
                    return false;
                }
            }
            return false;
        });
        AppCompatButton btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(v -> {
            // The same ten-host limit that publishing enforces.
            if (hostedByList.size() > 10) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.limit), Toast.LENGTH_SHORT).show();
            } else {
                // More than one host shows all names joined with commas. Otherwise the header goes
                // back to the user's own name.
                if (hostedByList.size() > 1) {
                    String hostBy = TextUtils.join(", ", hostNames);
                    unametext.setText(hostBy);
                    tvCohostName.setVisibility(View.VISIBLE);
                    // A new strip adapter is built from the shared lists, so changes from row taps
                    // become visible.
                    cohostListAdapter = new CohostListAdapter(this, hostNames, hostImage);
                    co_host_list.setAdapter(cohostListAdapter);
                } else {
                    cohostListAdapter = new CohostListAdapter(this, hostNames, hostImage);
                    co_host_list.setAdapter(cohostListAdapter);
                    unametext.setText(hostName);
                    tvCohostName.setText(getString(R.string.add_coHost));
                }
                dialog.dismiss();
            }
        });
        AppCompatButton btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Re-checks the shown time before publishing. It parses timertext as hh:mm a and copies the
     * hour and minute into mcurrentTime, hour and minute. For a room today it sets timeFlag when
     * that time is before b4. A label that cannot be parsed leaves everything unchanged, and
     * eventTime is not touched here.
     */
    public void timeChange() {
        String dt = eventDate;
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df;
        String myFormat = "yyyy-MM-dd";
        df = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        String formattedDate = df.format(c);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdft = new SimpleDateFormat("hh:mm a");
        String timeSet;
        Date d = null;
        try {
            d = sdft.parse(timertext.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d != null) {
            String s = sdf.format(d);
            String[] splt = s.split(":");
            // The label is turned into 24-hour parts through the HH:mm format: "01:30 PM" gives
            // hour 13 and minute 30.
            mcurrentTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splt[0]));
            mcurrentTime.set(Calendar.MINUTE, Integer.parseInt(splt[1]));
            hour = Integer.parseInt(splt[0]);
            minute = Integer.parseInt(splt[1]);
            // The label is rewritten in the same 12-hour form, so "01:30 PM" stays "01:30 PM". A
            // past time today keeps its label and shows the error toast.
            if (formattedDate.equals(dt)) {
                if (mcurrentTime.getTimeInMillis() >= b4.getTimeInMillis()) {
                    int hour12 = hour % 12;
                    if (hour12 == 0) hour12 = 12;
                    if (hour >= 12) {
                        timeSet = "PM";
                    } else {
                        timeSet = "AM";
                    }
                    timertext.setText(String.format("%02d:%02d %s", hour12, minute, timeSet));
                    timeFlag = false;
                } else {
                    timeFlag = true;
                    Toast.makeText(getApplicationContext(), "Invalid Time", Toast.LENGTH_LONG).show();
                }

            } else {
                int hour12 = hour % 12;
                if (hour12 == 0) hour12 = 12;
                if (hour >= 12) {
                    timeSet = "PM";
                } else {
                    timeSet = "AM";
                }
                timertext.setText(String.format("%02d:%02d %s", hour12, minute, timeSet));
                timeFlag = false;
            }
        }
    }

    /**
     * Horizontal strip of the chosen hosts. It reads the activity's hostNames and hostImage lists
     * by index through the references passed in.
     */
    private class CohostListAdapter extends RecyclerView.Adapter<NewEventActivity.CohostListAdapter.CohostHolder> {

        Activity context;
        List<String> name_arrayList;
        List<String> image_arrayList;

        public CohostListAdapter(Activity context, List<String> name_arrayList, List<String> image_arrayList) {
            this.context = context;
            this.name_arrayList = name_arrayList;
            this.image_arrayList = image_arrayList;
        }

        @Override
        public NewEventActivity.CohostListAdapter.CohostHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.re_row_cohostlist, parent, false);

            return new NewEventActivity.CohostListAdapter.CohostHolder(view);
        }

        @Override
        public void onBindViewHolder(NewEventActivity.CohostListAdapter.CohostHolder holder, int position) {
            // Missing or empty pictures fall back to the default avatar. Cloud-hosted ones get the
            // profile variant in place of their last path segment, as in initUI.
            if (Utils.IsNotNull(image_arrayList.get(position))) {
                String path = image_arrayList.get(position);
                if (!path.equals("")) {
                    if (!path.contains(Utils.Cloude_Image_Prifix)) {
                        Glide.with(NewEventActivity.this)
                                .load(path).circleCrop()
                                .error(R.drawable.profile_user)
                                .into(holder.userIv1);
                    } else {
                        Glide.with(NewEventActivity.this)
                                .load(path.substring(0, path.lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile)
                                .circleCrop()
                                .error(R.drawable.profile_user)
                                .into(holder.userIv1);
                    }
                } else {
                    Glide.with(NewEventActivity.this)
                            .load(R.drawable.profile_user).circleCrop()
                            .error(R.drawable.profile_user)
                            .into(holder.userIv1);
                }
            } else {
                Glide.with(NewEventActivity.this)
                        .load(R.drawable.profile_user).circleCrop()
                        .error(R.drawable.profile_user)
                        .into(holder.userIv1);
            }

            holder.unametext1.setText(name_arrayList.get(position));
        }

        @Override
        public int getItemCount() {
            return name_arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position is its own view type, so a row's holder is reused only for the same
         * position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class CohostHolder extends RecyclerView.ViewHolder {
            TextView unametext1;
            CircleImageView userIv1;

            public CohostHolder(View itemView) {
                super(itemView);

                unametext1 = (TextView) itemView.findViewById(R.id.unametext1);
                userIv1 = itemView.findViewById(R.id.userIv1);
            }
        }
    }

    /**
     * Follower rows with a radio button per person. Tapping a row adds that person to the three
     * host lists, or removes them, and saves the id list. CheckCount tracks how many hosts are
     * chosen, so adding stops once it reaches ten.
     */
    private class CohostAdapter extends RecyclerView.Adapter<CohostAdapter.CohostHolder> {
        Activity context;
        List<FollowingFollowers.UserData> arrayList;
        /**
         * Reset to hostedByList.size() whenever a bound row belongs to a chosen host, and stepped
         * up or down by row taps.
         */
        int CheckCount = 0;

        public CohostAdapter(Activity context, List<FollowingFollowers.UserData> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
            // Loads the saved host ids into the activity's hostedByList, replacing that list
            // object.
            loadData();
        }

        @Override
        public CohostHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_cohost, parent, false);

            return new CohostHolder(view);
        }

        @Override
        public void onBindViewHolder(CohostHolder holder, int position) {
            FollowingFollowers.UserData userData = arrayList.get(position);
            holder.usernameTextid.setText(userData.getFirstName() + " " + userData.getLastName());
            // The @handle line is shown only when the user has a user name.
            if (!userData.getUserName().equals("")) {
                holder.tv_user_name_id.setVisibility(View.VISIBLE);
                holder.tv_user_name_id.setText("@" + userData.getUserName());
            } else {
                holder.tv_user_name_id.setVisibility(View.GONE);
            }
            Profile_size_corner.User_Profile_corner_size_20(context, userData.getProfilePicture(), holder.userImage);
            // The radio button ignores direct taps. Selection goes through lay_check, so the lists
            // and the button change together.
            holder.radioButton_host.setClickable(false);
            // Inactive users get no radio button, though their row still has the tap listener.
            if (userData.getIsActive() == 0) {
                holder.radioButton_host.setVisibility(View.GONE);
            } else {
                holder.radioButton_host.setVisibility(View.VISIBLE);
            }
            boolean contains = false;
            try {
                // Membership sets the checked state on every bind, so a reused row shows the right
                // selection.
                contains = hostedByList.stream().anyMatch(hostId -> hostId.equals(userData.getUserId()));
            } catch (Exception e) {
            }
            if (contains) {
                holder.radioButton_host.setChecked(true);
                CheckCount = hostedByList.size();
            } else {
                holder.radioButton_host.setChecked(false);
            }
            // set image verify
            App.Isverified(context, userData.getIsverified(), holder.verifiedAcc_ImageView);
            if (userData.getBadgeImageName() != null) {
                // Badge names are lowercased with spaces turned into underscores before lookup:
                // "Gold Star" becomes "gold_star".
                String badgeName = userData.getBadgeImageName().replace(" ", "_").toLowerCase();
                App.myBadge(context, holder.verifyBadge_Image, badgeName);
            } else {
                holder.verifyBadge_Image.setVisibility(View.INVISIBLE);
            }

            holder.lay_check.setOnClickListener(v -> {
                if (holder.radioButton_host.isChecked()) {
                    holder.radioButton_host.setChecked(false);
                    // Removal is by value: List.remove(Object) drops the first equal entry in each
                    // of the three lists.
                    for (int i = 0; i < hostedByList.size(); i++) {
                        if (hostedByList.get(i).equals(userData.getUserId())) {
                            CheckCount--;
                            hostedByList.remove(userData.getUserId());
                            hostNames.remove(userData.getFirstName() + " " + userData.getLastName());
                            hostImage.remove(userData.getProfilePicture());
                            saveViewData(hostedByList);
                            return;
                        }
                    }
                } else {
                    // The first host is added without the limit check.
                    if (hostedByList.size() == 0) {
                        holder.radioButton_host.setChecked(true);
                        hostedByList.add(userData.getUserId() + "");
                        hostNames.add(userData.getFirstName() + " " + userData.getLastName());
                        hostImage.add(userData.getProfilePicture());
                        saveViewData(hostedByList);
                        CheckCount++;
                        return;
                    }
                    // Below ten the person is added to all three lists and the ids are saved. At
                    // ten, the button is reset and the limit toast is shown.
                    if (CheckCount < 10) {
                        for (int i = 0; i < hostedByList.size(); i++) {
                            if (!hostedByList.get(i).equals(userData.getUserId())) {
                                holder.radioButton_host.setChecked(true);
                                hostedByList.add(userData.getUserId() + "");
                                hostNames.add(userData.getFirstName() + " " + userData.getLastName());
                                hostImage.add(userData.getProfilePicture());
                                saveViewData(hostedByList);
                                CheckCount++;
                                return;
                            }
                        }
                    } else {
                        holder.radioButton_host.setChecked(false);
                        Toast.makeText(context, NewEventActivity.this.getResources().getString(R.string.limit), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Swaps in the given list without copying it and redraws. getFollowersListNew passes
         * either followrListData or a page of search results.
         */
        public void UpdateList(List<FollowingFollowers.UserData> arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class CohostHolder extends RecyclerView.ViewHolder {

            RadioButton radioButton_host;
            CircleImageView userImage;
            TextView usernameTextid, tv_user_name_id;
            LinearLayout lay_check;
            public ImageView verifyBadge_Image, verifiedAcc_ImageView;

            public CohostHolder(View itemView) {
                super(itemView);
                radioButton_host = itemView.findViewById(R.id.radioButton_host);
                userImage = itemView.findViewById(R.id.userImage);
                tv_user_name_id = itemView.findViewById(R.id.tv_user_name_id);
                usernameTextid = itemView.findViewById(R.id.usernameTextid);
                lay_check = itemView.findViewById(R.id.lay_check);
                verifyBadge_Image = itemView.findViewById(R.id.verifyBadge_Image);
                verifiedAcc_ImageView = itemView.findViewById(R.id.verifiedAcc_ImageView);
            }
        }
    }

    /**
     * Splits the title, description, brand name and tagline on runs of whitespace and raises that
     * field's flag when any word equals a listed word, ignoring case. Matching is whole-word only,
     * so "word!" does not match a listed "word". Empty fields leave their flag false.
     */
    private void ProfanityTest() {
        // Profanity
        profanityListsName = new ProfanityList().getProfanityListAll();
        // All four flags are reset first, so a field corrected since the last tap no longer blocks
        // publishing.
        flagEDesc = false;
        flagEBrandName = false;
        flagEBrandTag = false;
        flagEName = false;
        stringList = new ArrayList<>(Arrays.asList(eventName.getText().toString().trim().split("\\s+"))); // title in Array
        if (!eventName.getText().toString().trim().equals("")) {
            for (int i = 0; i < profanityListsName.size(); i++) {
                for (int j = 0; j < stringList.size(); j++) {
                    if (profanityListsName.get(i).equalsIgnoreCase(stringList.get(j))) {
                        flagEName = true;
                    }
                }
            }
        } else {
            flagEName = false;
        }

        stringListDesc = new ArrayList<>(Arrays.asList(eventDesc.getText().toString().trim().split("\\s+"))); // desc in Array
        if (!eventDesc.getText().toString().trim().equals("")) {
            for (int i = 0; i < profanityListsName.size(); i++) {
                for (int j = 0; j < stringListDesc.size(); j++) {
                    if (profanityListsName.get(i).equalsIgnoreCase(stringListDesc.get(j))) {
                        flagEDesc = true;
                    }
                }
            }
        } else {
            flagEDesc = false;
        }

        stringListBranbdName = new ArrayList<>(Arrays.asList(edt_brand_name.getText().toString().trim().split("\\s+"))); // brand name in Array
        if (!edt_brand_name.getText().toString().trim().equals("")) {
            for (int i = 0; i < profanityListsName.size(); i++) {
                for (int j = 0; j < stringListBranbdName.size(); j++) {
                    if (profanityListsName.get(i).equalsIgnoreCase(stringListBranbdName.get(j))) {
                        flagEBrandName = true;
                    }
                }
            }
        } else {
            flagEBrandName = false;
        }

        stringListBranbTag = new ArrayList<>(Arrays.asList(edt_brand_tag.getText().toString().trim().split("\\s+"))); // brand tag in Array
        if (!edt_brand_tag.getText().toString().trim().equals("")) {
            for (int i = 0; i < profanityListsName.size(); i++) {
                for (int j = 0; j < stringListBranbTag.size(); j++) {
                    if (profanityListsName.get(i).equalsIgnoreCase(stringListBranbTag.get(j))) {
                        flagEBrandTag = true;
                    }
                }
            }
        } else {
            flagEBrandTag = false;
        }

    }

    /**
     * Recording always starts with the permission check; the recorder screen opens from the
     * permission callback.
     */
    public void startRecording() {
        requestStoragePermission();
    }

    /**
     * Stores the host id list as JSON under kEvent_view in the ksoft_view preferences. apply()
     * writes to disk in the background, but later reads in this process see the new value at once.
     */
    private void saveViewData(List<String> l) {
        SharedPreferences sharedPreferences = getSharedPreferences("ksoft_view", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(l);
        editor.putString("kEvent_view", json);
        editor.apply();
    }

    /**
     * Reads that JSON back into hostedByList, or creates a new empty list when nothing is stored.
     */
    private void loadData() {
        SharedPreferences sharedPreferences = getSharedPreferences("ksoft_view", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("kEvent_view", null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        hostedByList = gson.fromJson(json, type);

        if (hostedByList == null) {
            hostedByList = new ArrayList<>();
        }
    }

    /**
     * Removes only the saved host ids; the audio preferences are cleared separately by the callers
     * that need it.
     */
    private void removeViewData() {
        SharedPreferences sharedPreferences = getSharedPreferences("ksoft_view", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("kEvent_view");
        editor.apply();
    }

    /**
     * Theme picked for a new brand: its name replaces the placeholder text, and its id is stored
     * for publish.
     */
    @Override
    public void Onclick(Themes themes_) {
        tv_static_themeText.setVisibility(View.GONE);
        tv_select_theme_name.setVisibility(View.VISIBLE);
        tv_select_theme_name.setText(themes_.getThemeName());
        b_theme_select = themes_.getThemeId();
    }

    /**
     * Existing brand picked from the list: b_ID is set and the brand's card is shown, so none of
     * the new-brand fields are needed at publish.
     */
    @Override
    public void Onclick(BrandModule.Data data) {
        b_ID = data.getBrandId();
        lay_brand_set_already.setBackgroundResource(R.drawable.bg_16_corners_blue_line);
        tv_select_brand_name_already.setText(data.getBrandName());
        tv_tegline.setText(data.getTagline());
        Profile_size_corner.User_Profile_corner_size_10(NewEventActivity.this,
                data.getBrandlogo(), userbrandedimage_already);
    }

    /**
     * Opens the theme list on themeAdapter, which stays null until getThemes has answered. OK only
     * closes the sheet, since picks take effect as rows are tapped.
     */
    private void setThemeData() {
        View bottomSheet = getLayoutInflater().inflate(R.layout.dialog_themes, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CoffeeDialog);
        dialog.setContentView(bottomSheet);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        // Tapping outside does not close the sheet; only OK does.
        dialog.setCanceledOnTouchOutside(false);
        rvThemes = dialog.findViewById(R.id.rvThemes);
        Button btnOK = dialog.findViewById(R.id.btnOK);
        themeManager = new LinearLayoutManager(this);
        rvThemes.setHasFixedSize(true);
        rvThemes.setLayoutManager(themeManager);
        rvThemes.setItemAnimator(new DefaultItemAnimator());
        rvThemes.setAdapter(themeAdapter);
        btnOK.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Fetches the themes, appends them to themesList and builds themeAdapter with the activity as
     * the pick callback.
     */
    private void getThemes() {
        String token = Utils.getStringPref(this, Utils.access_token);
        Call<ThemeResponse> call = apiService.themeSelect(ApiClient.API_ENV, token);
        call.enqueue(new Callback<ThemeResponse>() {
            @Override
            public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        if (response.body().getStatus().equals((long) 1)) {
                            ThemeResponse themesResponse = response.body();
                            // Themes are appended, so a second successful call would list them
                            // twice.
                            themesList.addAll(themesResponse.getData());
                            themeAdapter = new ThemeAdapter(NewEventActivity.this, themesList, themeSelect);
                            themeAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    try {
                        String strStatus = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(strStatus);
                        String code = jsonObject.getString("token_error");
                        if (code.equals("Invalid Access token")) {
                            UserToken.logoutFromApp(NewEventActivity.this);
                            loadingDialog.cancelLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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

    /**
     * Theme rows with cover images and a check icon. The ImageView's selected flag is inverted:
     * false marks the current theme and true marks the others.
     */
    private class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeDataClass> {
        Activity context;
        List<Themes> arrayList;
        themeSelect itemclick;

        public ThemeAdapter(Activity context, List<Themes> arrayList, themeSelect itemclick) {
            this.context = context;
            this.arrayList = arrayList;
            this.itemclick = itemclick;
        }

        @Override
        public NewEventActivity.ThemeAdapter.ThemeDataClass onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row__themes, parent, false);

            return new ThemeDataClass(view);
        }

        @Override
        public void onBindViewHolder(ThemeDataClass tdc, int position) {
            Themes themes = arrayList.get(position);
            tdc.usernameTextid.setText(themes.getThemeName());
            setTheme(context, themes, tdc);
            // The current theme is the one whose id matches b_theme_select; only that row shows
            // its preview.
            if (b_theme_select.equals(themes.getThemeId())) {
                tdc.iv_select.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.ic_item_check_select));
                tdc.iv_select.setSelected(false);
                tdc.llThemeShow.setVisibility(View.VISIBLE);
            } else {
                tdc.iv_select.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.ic_item_check_unselect));
                tdc.iv_select.setSelected(true);
                tdc.llThemeShow.setVisibility(View.GONE);
            }
            // Tapping a theme that is not current reports it through Onclick, and the full redraw
            // then moves the check to it. Tapping the current one only hides its preview until the
            // redraw shows it again, since b_theme_select is unchanged.
            tdc.iv_select.setOnClickListener(view -> {
                ImageView iv = (ImageView) view;
                if (iv.isSelected()) {
                    iv.setSelected(false);
                    tdc.llThemeShow.setVisibility(View.VISIBLE);
                    itemclick.Onclick(themes);
                } else {
                    iv.setSelected(true);
                    tdc.llThemeShow.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
            });
            tdc.llThemeShow.setBackgroundResource(R.drawable.bg_10_theme);
        }

        /**
         * Looks up bundled drawables by the theme name with spaces removed and in lower case:
         * "Ocean Blue" looks for z_theme_cover_oceanblue_dark, z_theme_cover_oceanblue_light and
         * z_theme_mini_oceanblue_dark or _light. getIdentifier returns 0 for a missing drawable,
         * and that image is then left as it is.
         */
        private void setTheme(Activity context, Themes themes, ThemeDataClass tdc) {
            int id = getResources().getIdentifier("z_theme_cover_" + themes.getThemeName().replace(" ", "").toLowerCase() + "_dark"
                    , "drawable", getApplicationContext().getPackageName());
            if (id != 0) {
                Glide.with(context).load(id).into(tdc.iv_dark);
            }

            id = getResources().getIdentifier("z_theme_cover_" + themes.getThemeName().replace(" ", "").toLowerCase() + "_light"
                    , "drawable", getApplicationContext().getPackageName());
            if (id != 0) {
                Glide.with(context).load(id).into(tdc.iv_light);
            }

            // The small preview follows App.ThemeCheck: the dark drawable when it is true, the
            // light one otherwise.
            if (App.ThemeCheck(context)) {
                id = getResources().getIdentifier("z_theme_mini_" + themes.getThemeName().replace(" ", "").toLowerCase() + "_" + "dark"
                        , "drawable", getApplicationContext().getPackageName());
                if (id != 0) {
                    Glide.with(context).load(id).into(tdc.iv_main);
                }
            } else {
                id = getResources().getIdentifier("z_theme_mini_" + themes.getThemeName().replace(" ", "").toLowerCase() + "_" + "light"
                        , "drawable", getApplicationContext().getPackageName());
                if (id != 0) {
                    Glide.with(context).load(id).into(tdc.iv_main);
                }
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class ThemeDataClass extends RecyclerView.ViewHolder {
            public ImageView iv_select, iv_dark, iv_light;
            public CircleImageView iv_main;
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
     * Opens the existing-brand list on brandAdapter, which stays null until getBrand has answered.
     * OK closes the sheet and hides the new-brand form.
     */
    private void setBrandData() {
        View bottomSheet = getLayoutInflater().inflate(R.layout.dialog_brandlist, null);
        dialogBrand = new BottomSheetDialog(this, R.style.CoffeeDialog);
        dialogBrand.setContentView(bottomSheet);
        dialogBrand.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        rvBrands = dialogBrand.findViewById(R.id.rvBrands);
        Button btnOK = dialogBrand.findViewById(R.id.btnOK);
        brandsManager = new LinearLayoutManager(this);
        rvBrands.setHasFixedSize(true);
        rvBrands.setLayoutManager(brandsManager);
        rvBrands.setItemAnimator(new DefaultItemAnimator());
        rvBrands.setAdapter(brandAdapter);
        // Tapping outside does not close the sheet; only OK does.
        dialogBrand.setCanceledOnTouchOutside(false);
        btnOK.setOnClickListener(v -> {
            dialogBrand.dismiss();
            lay_newCreate_brand.setVisibility(View.GONE);
        });
        dialogBrand.show();
    }

    /**
     * Appends the user's brands to brandList, reverses the whole list so the last brand returned
     * comes first, and builds brandAdapter. When the existing-brand card is already visible, b_ID
     * takes the new first brand.
     */
    private void getBrand() {
        String token = Utils.getStringPref(this, Utils.access_token);
        Call<BrandModule> call = apiService.getBrand(ApiClient.API_ENV, token);
        call.enqueue(new Callback<BrandModule>() {
            @Override
            public void onResponse(Call<BrandModule> call, Response<BrandModule> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            brandList.addAll(response.body().getData());
                            // The reverse puts the last brand of the response at index 0, which
                            // the card and the switch listener treat as the default brand.
                            Collections.reverse(brandList);
                            brandAdapter = new BrandAdapter(NewEventActivity.this, brandList, brandSelect);
                            brandAdapter.notifyDataSetChanged();
                            if (lay_brand_set_already_main.getVisibility() == View.VISIBLE && brandList.size() != 0) {
                                b_ID = brandList.get(0).getBrandId();
                            }
                        }
                    }
                } else {
                    try {
                        String strStatus = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(strStatus);
                        String code = jsonObject.getString("token_error");
                        if (code.equals("Invalid Access token")) {
                            UserToken.logoutFromApp(NewEventActivity.this);
                            loadingDialog.cancelLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BrandModule> call, Throwable t) {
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
     * Brand rows with logo, tagline and theme covers. A row is highlighted when it is the last
     * tapped position or its id equals b_ID, and only highlighted rows show their theme preview.
     */
    private class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ThemeDataClass> {
        Context context;
        List<BrandModule.Data> arrayList;
        BrandSelect brandSelect;

        public BrandAdapter(Context context, List<BrandModule.Data> arrayList, BrandSelect brandSelect) {
            this.context = context;
            this.arrayList = arrayList;
            this.brandSelect = brandSelect;
        }

        @Override
        public NewEventActivity.BrandAdapter.ThemeDataClass onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_brand, parent, false);

            return new ThemeDataClass(view);
        }

        /**
         * -1 until a row is tapped, so at first only the row matching b_ID is highlighted.
         */
        private int selectedPosition = -1;

        @Override
        public void onBindViewHolder(ThemeDataClass tdc, int position) {
            BrandModule.Data data = arrayList.get(position);
            tdc.tv_select_brand_name_already.setText(data.getBrandName());
            tdc.tv_tegline.setText(data.getTagline());
            Profile_size_corner.User_Profile_corner_size_10(NewEventActivity.this,
                    data.getBrandlogo(), tdc.iv_userbrandedimage_already);
            setTheme(context, data.getThemeName(), tdc);
            tdc.itemView.setOnClickListener(v -> {
                // The tap reports the brand to the activity, which updates b_ID and the header
                // card, then redraws every row so the highlight moves.
                selectedPosition = tdc.getAdapterPosition();
                tdc.lay_brand_set_already.setBackgroundResource(R.drawable.bg_16_corners_blue_line);
                brandSelect.Onclick(data);
                notifyDataSetChanged();
            });

            if (selectedPosition == position || b_ID.equals(data.getBrandId())) {
                tdc.lay_brand_set_already.setBackgroundResource(R.drawable.bg_16_corners_blue_line);
                tdc.llThemeShow.setVisibility(View.VISIBLE);
            } else {
                tdc.lay_brand_set_already.setBackgroundResource(R.drawable.bg_16_corners);
                tdc.llThemeShow.setVisibility(View.GONE);
            }
            tdc.llThemeShow.setBackgroundResource(R.drawable.bg_10_theme);
        }

        /**
         * Loads only the dark and light cover drawables named after the brand's theme, using the
         * same naming as ThemeAdapter; missing ones are skipped.
         */
        private void setTheme(Context context, String themes, ThemeDataClass tdc) {
            int id = getResources().getIdentifier("z_theme_cover_" + themes.replace(" ", "").toLowerCase() + "_dark"
                    , "drawable", getApplicationContext().getPackageName());
            if (id != 0) {
                Glide.with(getApplicationContext()).load(id).into(tdc.iv_dark);
            }

            id = getResources().getIdentifier("z_theme_cover_" + themes.replace(" ", "").toLowerCase() + "_light"
                    , "drawable", getApplicationContext().getPackageName());
            if (id != 0) {
                Glide.with(getApplicationContext()).load(id).into(tdc.iv_light);
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class ThemeDataClass extends RecyclerView.ViewHolder {
            TextView tv_select_brand_name_already;
            CircleImageView iv_userbrandedimage_already;
            LinearLayout lay_brand_set_already;
            TextView tv_tegline;
            ImageView iv_dark, iv_light;
            LinearLayout llThemeShow;

            public ThemeDataClass(View view) {
                super(view);
                tv_select_brand_name_already = view.findViewById(R.id.tv_select_brand_name_already);
                iv_userbrandedimage_already = view.findViewById(R.id.userbrandedimage_already);
                lay_brand_set_already = view.findViewById(R.id.lay_brand_set_already);
                tv_tegline = view.findViewById(R.id.tv_tegline);
                iv_dark = view.findViewById(R.id.iv_dark);
                iv_light = view.findViewById(R.id.iv_light);
                llThemeShow = view.findViewById(R.id.llThemeShow);
            }
        }
    }

    /**
     * Decimal price filter built by inputValue in onCreate.
     */
    InputFilter filter;

    /**
     * Rows for the price dialog, one per SKU, each showing getOriginalPrice. Row views are reused
     * through the ViewHolder kept in each view's tag.
     */
    private class InAppPriceAdapter extends BaseAdapter {
        Context context;
        List<SkuDetails> skuDetails;
        LayoutInflater inflater;

        public InAppPriceAdapter(Context context, List<SkuDetails> skuDetails) {
            this.context = context;
            this.skuDetails = skuDetails;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.skuDetails.size();
        }

        @Override
        public Object getItem(int i) {
            return this.skuDetails.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row view is inflated only when none is offered for reuse. Otherwise its holder
            // comes back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.row_inapp_layout, viewGroup, false);
                holder.tvIPrice = view.findViewById(R.id.tvIPrice);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvIPrice.setText(skuDetails.get(position).getOriginalPrice());

            return view;
        }

        class ViewHolder {
            TextView tvIPrice;
        }
    }

    /**
     * Listens for CONNECTIVITY_ACTION broadcasts while the activity exists; onDestroy unregisters
     * the receiver.
     */
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught here.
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
     * Only loss of connection is acted on. Regaining it shows nothing, and the snackbar's retry
     * action closes it.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            showSnack();
        }
    }

    /**
     * Snackbar that stays until acted on. Its Try again action closes it once a connection exists
     * and otherwise shows a new one.
     */
    private void showSnack() {
        final Snackbar snackbar = Snackbar.make(mainLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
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

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Mirrors the brand name into the logo preview caption as it is typed.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence == edt_brand_name.getEditableText()) {
            tv_select_brand_name.setText(String.valueOf(charSequence));
        }
    }

    /**
     * Updates the remaining-character counters as the limit minus the length: 25 characters in the
     * title show "15/40". The limits are 100 for the description, 40 for the title, and 30 each
     * for the brand name and tagline.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s == eventDesc.getEditableText()) {
            int num = 100;
            int length = s.length();
            remainingCharacter.setText((num - length) + "/" + 100);
        } else if (s == eventName.getEditableText()) {
            int num = 40;
            int length = s.length();
            topic_remainingCharacter.setText((num - length) + "/" + 40);
        } else if (s == edt_brand_name.getEditableText()) {
            int num = 30;
            int length = s.length();
            tv_brandname_30.setText((num - length) + "/" + 30);
        } else if (s == edt_brand_tag.getEditableText()) {
            int num = 30;
            int length = s.length();
            tv_brandTag_30.setText((num - length) + "/" + 30);
        }
    }

    /**
     * Loads the feature flags that unlock the recording and branded switches. If the request
     * fails, the flags keep their "0" defaults and both switches stay locked.
     */
    private void getUserPermissions() {
        String token = Utils.getStringPref(this, Utils.access_token);
        Call<UserPermissions> call = apiService.getUserPermissions(ApiClient.API_ENV, token);
        call.enqueue(new Callback<UserPermissions>() {
            @Override
            public void onResponse(Call<UserPermissions> call, Response<UserPermissions> response) {
                if (response.isSuccessful()) {
                    loadingDialog.cancelLoading();
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            // Stored as returned; only the exact string "1" unlocks a switch.
                            SwitchCheckisRecording = response.body().getData().getIsRecording();
                            SwitchCheckisBrand = response.body().getData().getIsBrand();
                        }
                    }
                } else {
                    try {
                        String strStatus = "" + response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(strStatus);
                        String code = jsonObject.getString("token_error");
                        if (code.equals("Invalid Access token")) {
                            UserToken.logoutFromApp(NewEventActivity.this);
                            loadingDialog.cancelLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserPermissions> call, Throwable t) {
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
