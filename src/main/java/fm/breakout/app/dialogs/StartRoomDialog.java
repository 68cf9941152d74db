/*
 * Bottom sheet that gathers a new room's topic, description, event type, interests, optional
 * co-hosts and an optional recorded audio description, then hands them to
 * HomeFragment.getHostEvent and closes. The audio path runs from requestStoragePermission to
 * RoomDescriptionRecordActivity and back through onResume, which reads the audioDescriptionUrl
 * preference to choose between the record row and the playback row. From there it goes to
 * uploadaudioFileToS3, whose transfer listener writes the uploaded URL that the start button
 * reads. Co-host choices live in hostedByList: CohostAdapter fills it, saveViewData mirrors it to
 * a private preferences file, and getFollowersListNew pages the candidates in. Interests are
 * picked in a second sheet and stored through Utils.set_InterestList, which the start button
 * checks before creating the room.
 */
package fm.breakout.app.dialogs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import fm.breakout.app.App;
import fm.breakout.app.DashboardActivity;
import fm.breakout.app.R;
import fm.breakout.app.RoomDescriptionRecordActivity;
import fm.breakout.app.fragments.HomeFragment;
import fm.breakout.app.gradient.Tvg;
import fm.breakout.app.models.FollowingFollowers;
import fm.breakout.app.models.ProfanityList;
import fm.breakout.app.models.ReCategoryResponse;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener only for the three category views wired in onCreateView; onClick
 * sends all of them to the interest picker.
 */
public class StartRoomDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    CallApi apiService;
    EditText edtSearch;
    LinearLayout recordaudioll, playrecordll, recordplayll, yesnoll, recordDescription;
    ImageView pauseaudioIv, playaudioIv, done_Iv, cancel_Iv;
    /**
     * Preview player for the recorded description. It is null when nothing is preparing or
     * playing, and the paths that end a preview release it and set it back to null.
     */
    MediaPlayer player = null;
    /**
     * Static, so the value is shared by every instance of this dialog. It caches the description
     * path or URL for the play button, and is reset to empty when an upload starts and again when
     * it completes.
     */
    static String audiodescUrl = "";
    /**
     * playfile takes the value of audiodescUrl and is copied into playaudiofile, which is what
     * MediaPlayer.setDataSource receives.
     */
    String playaudiofile = null;
    String playfile = null;
    String TopicText = "";
    String DescriptionText = "";
    TextView nocohost;
    TextView nocohostResult;
    LoadingDialog loadingDialog;
    /**
     * Debounce stamp from SystemClock.elapsedRealtime, shared by the co-host button and the
     * category views. A tap on either within 1000 ms of the last accepted tap on either is
     * ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Current followers page, starting at 1. PAGE_SIZE is the page length the paging code assumes,
     * so a response with fewer than 20 rows marks the last page.
     */
    int pageNumber = 1;
    int PAGE_SIZE = 20;
    RecyclerView rvCOData;
    LinearLayoutManager layoutManager;
    /**
     * isLoading stops the scroll listener from sending overlapping page requests; isLastPage stops
     * it once a short or empty page has arrived.
     */
    private boolean isLoading, isLastPage;
    /**
     * Stays empty until one of the three type buttons is tapped, then holds "public", "social" or
     * "private"; the start button refuses to go on while it is empty.
     */
    String strEventType = "";
    CohostAdapter cohostAdapter;
    /**
     * Read from the event_name preference. When it is non-empty, the preview code lowers
     * LiveRoomActivity's volume during playback and restores it afterwards.
     */
    String roomName = "";
    /**
     * Unfiltered followers, gathered page by page. Search results are shown from separate lists,
     * so this one can be put back when the search text is cleared.
     */
    List<FollowingFollowers.UserData> followrListData = new ArrayList<>();
    /**
     * Display names kept alongside hostedByList; the picker's OK button joins them with ", " for
     * the co-host label.
     */
    List<String> hostNames = new ArrayList<>();
    /**
     * User ids of the selected co-hosts. CohostAdapter's constructor replaces this list with the
     * one saved in preferences, and the start button appends the current user's id just before
     * sending it.
     */
    List<String> hostedByList = new ArrayList<>();
    /**
     * Rebuilt from ProfanityList on each start tap. The checks compare whole words, ignoring case.
     */
    ArrayList<String> profanityListsName = new ArrayList<>();
    ProgressBar progressBar, progress_bar;
    String token;
    RecyclerView rv_subCategory;
    ReInterestAdapter_main userInterestsSubAdapter;
    TextView txt_head, tv_no_list, tv_select_coHost, txt_room_start;
    ProgressBar progressBarRoom;
    LinearLayout rl_caltegory, layout_caltegory;
    TextView tv_caltegory;
    ImageView iv_caltegory;
    RecyclerView caltegory_list;
    Context mcontext;
    /**
     * Read from the audioDescriptions3Url preference on each start tap and sent with the room; it
     * is empty when no description was uploaded or the recording was cancelled.
     */
    String audiodescs3Url;
    /**
     * Set to true once a search is submitted, so that later scroll pages ask for the same search
     * term; it is cleared when the search box is emptied.
     */
    boolean sflag = false;
    LinearLayoutManager caltegory_manager;
    AmazonS3Client s3Client;
    TransferUtility transferUtility;
    /**
     * Interests ticked in the picker sheet, capped at three by ReInterestAdapter_main. Done stores
     * them through Utils.set_InterestList.
     */
    List<ReCategoryResponse.ReCategory> save_CategoryResponses = new ArrayList<>();

    public StartRoomDialog() {
        // Required empty public constructor
    }


    /**
     * Uses commitAllowingStateLoss so that showing the sheet after the host has saved its state
     * does not throw. Any IllegalStateException that is still raised is caught and printed, and
     * the sheet is then not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // setStyle has to run before the dialog is built, which is why it sits in onCreate and
            // not in onCreateView.
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyBottomSheetDialogTheme);
            apiService = ApiClient.getClient().create(CallApi.class);
            loadingDialog = new LoadingDialog(getActivity());
            mcontext = getContext();

            // Credentials come from the Cognito identity pool named in ApiClient. The credentials,
            // the S3 client region and so the upload endpoint all use US_EAST_2.
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    getActivity(), ApiClient.identityPoolID, Regions.US_EAST_2
            );
            s3Client = new AmazonS3Client(credentialsProvider);
            s3Client.setRegion(Region.getRegion(Regions.US_EAST_2));
            transferUtility = new TransferUtility(s3Client, getActivity());
            // Clears the co-host ids saved by an earlier sheet. This must run before onCreateView
            // builds CohostAdapter, whose constructor loads that saved list back into
            // hostedByList, so each new sheet starts with no co-hosts.
            removeViewData();

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.start_room, container, false);
        // getDialog is already set when onCreateView runs for a dialog fragment. Setting
        // STATE_EXPANDED opens the sheet at full height rather than at its peek height.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();

        if (dialog != null) {
            BottomSheetBehavior bottomSheetBehavior = dialog.getBehavior();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        loadingDialog = new LoadingDialog(getActivity());
        roomName = Utils.getStringPref(getActivity(), Utils.event_name);
        LinearLayout bottom_open = view.findViewById(R.id.bottom_open);
        LinearLayout bottom_social = view.findViewById(R.id.bottom_social);
        LinearLayout bottom_close = view.findViewById(R.id.bottom_close);
        rl_caltegory = view.findViewById(R.id.rl_caltegory);
        layout_caltegory = view.findViewById(R.id.layout_caltegory);
        caltegory_list = view.findViewById(R.id.caltegory_list);
        // Horizontal row that fetchInterest fills with the chosen interests.
        caltegory_manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        caltegory_list.setLayoutManager(caltegory_manager);
        iv_caltegory = view.findViewById(R.id.iv_caltegory);
        tv_caltegory = view.findViewById(R.id.tv_caltegory);
        EditText add_topic = view.findViewById(R.id.add_topic);
        EditText add_description = view.findViewById(R.id.add_description);
        txt_room_start = view.findViewById(R.id.txt_room_start);
        TextView roomlineartext = view.findViewById(R.id.roomlineartext);
        TextView opentext = view.findViewById(R.id.opentext);
        TextView socialtext = view.findViewById(R.id.socialtext);
        TextView closetext = view.findViewById(R.id.closetext);
        TextView description_remainingCharacter = view.findViewById(R.id.description_remainingCharacter);
        TextView topic_remainingCharacter = view.findViewById(R.id.topic_remainingCharacter);
        ImageView imagebtnopen = view.findViewById(R.id.imagebtnopen);
        ImageView imagebtnsocial = view.findViewById(R.id.imagebtnsocial);
        ImageView imagebtnclosed = view.findViewById(R.id.imagebtnclosed);
        progressBarRoom = view.findViewById(R.id.progressBarRoom);
        tv_select_coHost = view.findViewById(R.id.select_co_h);

        // Getting Audio View
        recordDescription = view.findViewById(R.id.recordDescription);
        yesnoll = view.findViewById(R.id.yesnoll);
        recordplayll = view.findViewById(R.id.recordplayll);
        recordaudioll = view.findViewById(R.id.recordAudioll);
        playrecordll = view.findViewById(R.id.playrecordll);
        playaudioIv = view.findViewById(R.id.playaudioIv);
        done_Iv = view.findViewById(R.id.done_Iv);
        cancel_Iv = view.findViewById(R.id.cancel_Iv);
        pauseaudioIv = view.findViewById(R.id.pauseaudioIv);

        // Recording needs permissions first; requestStoragePermission opens the recording screen
        // only when all of them are granted.
        recordaudioll.setOnClickListener(v -> {

            requestStoragePermission();
        });

        // Constructing the adapter runs its loadData, which replaces hostedByList with the ids
        // saved in preferences. onCreate has just removed them, so the list starts empty.
        cohostAdapter = new CohostAdapter(getActivity(), followrListData);

        // Lets the multi-line description scroll inside the sheet. While a finger is down the
        // parent is told not to intercept touches, and on ACTION_UP interception is allowed again;
        // returning false keeps the EditText's own touch handling.
        add_description.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        rl_caltegory.setOnClickListener(this);
        tv_caltegory.setOnClickListener(this);
        iv_caltegory.setOnClickListener(this);

        // Each type button sets strEventType, shows its explanatory message, and paints itself as
        // selected and the other two as unselected, so only one type looks chosen at a time.
        bottom_open.setOnClickListener(v -> {
            strEventType = "public";
            roomlineartext.setVisibility(View.VISIBLE);
            roomlineartext.setText(getString(R.string.everyone_room_message));
            imagebtnopen.setColorFilter(getResources().getColor(R.color.white));
            bottom_open.setBackground(getActivity().getDrawable(R.drawable.rectangle_round));
            opentext.setTextColor(getResources().getColor(R.color.white));
            socialtext.setTextColor(getResources().getColor(R.color.tv_start));
            closetext.setTextColor(getResources().getColor(R.color.tv_start));
            imagebtnsocial.setColorFilter(getResources().getColor(R.color.start_light));
            imagebtnclosed.setColorFilter(getResources().getColor(R.color.start_light));
            bottom_social.setBackground(getActivity().getDrawable(R.drawable.rectangle_7));
            bottom_close.setBackground(getActivity().getDrawable(R.drawable.rectangle_7));

        });

        bottom_social.setOnClickListener(v -> {
            strEventType = "social";
            roomlineartext.setVisibility(View.VISIBLE);
            roomlineartext.setText(getString(R.string.social_room_message));
            bottom_open.setBackground(getActivity().getDrawable(R.drawable.rectangle_7));
            imagebtnsocial.setColorFilter(getResources().getColor(R.color.white));
            bottom_social.setBackground(getActivity().getDrawable(R.drawable.rectangle_round));
            bottom_close.setBackground(getActivity().getDrawable(R.drawable.rectangle_7));
            opentext.setTextColor(getResources().getColor(R.color.tv_start));
            socialtext.setTextColor(getResources().getColor(R.color.white));
            closetext.setTextColor(getResources().getColor(R.color.tv_start));
            imagebtnopen.setColorFilter(getResources().getColor(R.color.start_light));
            imagebtnclosed.setColorFilter(getResources().getColor(R.color.start_light));
        });

        bottom_close.setOnClickListener(v -> {
            strEventType = "private";
            roomlineartext.setVisibility(View.VISIBLE);
            roomlineartext.setText(getString(R.string.none_room_message));
            imagebtnclosed.setColorFilter(getResources().getColor(R.color.white));
            bottom_open.setBackground(getActivity().getDrawable(R.drawable.rectangle_7));
            bottom_social.setBackground(getActivity().getDrawable(R.drawable.rectangle_7));
            bottom_close.setBackground(getActivity().getDrawable(R.drawable.rectangle_round));
            opentext.setTextColor(getResources().getColor(R.color.tv_start));
            socialtext.setTextColor(getResources().getColor(R.color.tv_start));
            closetext.setTextColor(getResources().getColor(R.color.white));
            imagebtnopen.setColorFilter(getResources().getColor(R.color.start_light));
            imagebtnsocial.setColorFilter(getResources().getColor(R.color.start_light));
        });
        // Runs the checks in a fixed order and shows only the first failing one's toast: co-host
        // count, topic and description presence, stored interests, event type, then profanity in
        // the topic and then in the description. Only when all pass and the network is up is the
        // room created and the sheet dismissed.
        txt_room_start.setOnClickListener(v -> {
            // The audio URL is read from preferences at tap time, so a description cancelled or
            // failed just before shows up here as empty.
            audiodescs3Url = Utils.getStringPref(getContext(), Utils.audioDescriptions3Url);
            TopicText = add_topic.getText().toString().trim();
            // Runs of line breaks collapse into one before trimming; "a\r\n\r\nb" becomes "a\nb".
            DescriptionText = add_description.getText().toString().replaceAll("[\r\n]+", "\n").trim();
            profanityListsName = new ProfanityList().getProfanityListAll();
            // Each whitespace-separated word of the raw topic is compared with each listed word,
            // ignoring case. "Some  Topic" splits into "Some" and "Topic", and each is checked. A
            // word with punctuation attached, such as "word!", is compared as it stands.
            boolean isTopicProfane = false;
            boolean isDescriptionProfane = false;
            List<String> topicValues = new ArrayList<String>(Arrays.asList(add_topic.getText().toString().split("\\s+"))); // splits the string on whitespace
            // A blank topic skips the scan; the presence checks below report it instead.
            if (!add_topic.getText().toString().trim().equals("")) {
                for (int x = 0; x < profanityListsName.size(); x++) {
                    for (int y = 0; y < topicValues.size(); y++) {
                        if (profanityListsName.get(x).equalsIgnoreCase(topicValues.get(y))) {
                            isTopicProfane = true;
                        }
                    }
                }
            }
            List<String> values = new ArrayList<String>(Arrays.asList(add_description.getText().toString().split("\\s+"))); // splits the string on whitespace
            if (!add_description.getText().toString().trim().equals("")) {
                for (int x = 0; x < profanityListsName.size(); x++) {
                    for (int i = 0; i < values.size(); i++) {
                        if (profanityListsName.get(x).equalsIgnoreCase(values.get(i))) {
                            isDescriptionProfane = true;
                        }
                    }
                }
            }
            // The interests come from the list stored by the picker's Done button, not from
            // save_CategoryResponses.
            List<ReCategoryResponse.ReCategory> reCategoryResponseList = Utils.get_InterestList(getActivity());

            // The current user's id is not in hostedByList yet, so this compares only the chosen
            // co-hosts with the limit of 10.
            if (hostedByList.size() > 10) {
                Toast.makeText(getActivity(), "Maximum 10 co-host allowed.", Toast.LENGTH_SHORT).show();
            } else if (add_topic.getText().toString().trim().isEmpty() && add_description.getText().toString().trim().isEmpty()) {
                Toast.makeText(getActivity(), "Please Add Topic & Description", Toast.LENGTH_SHORT).show();
            } else if (add_topic.getText().toString().trim().isEmpty() && !add_description.getText().toString().trim().isEmpty()) {
                Toast.makeText(getActivity(), "Please Add Topic", Toast.LENGTH_SHORT).show();
            } else if (!add_topic.getText().toString().trim().isEmpty() && add_description.getText().toString().trim().isEmpty()) {
                Toast.makeText(getActivity(), "Please Add Description", Toast.LENGTH_SHORT).show();
            }
            else if (reCategoryResponseList.size() == 0) {
                Toast.makeText(getActivity(), getString(R.string.select_interest), Toast.LENGTH_SHORT).show();
            } else if (strEventType.equals("")) {
                Toast.makeText(getActivity(), "Please Select Event Type", Toast.LENGTH_SHORT).show();
            } else if (isTopicProfane) {
                Toast.makeText(getActivity(), "Please enter appropriate Topic", Toast.LENGTH_SHORT).show();
                topicValues.clear();
                profanityListsName.clear();
                values.clear();
            } else if (isDescriptionProfane) {
                Toast.makeText(getActivity(), "Please enter appropriate Description", Toast.LENGTH_SHORT).show();
                topicValues.clear();
                profanityListsName.clear();
                values.clear();
            } else {
                // With no network the tap does nothing and shows no toast.
                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    String category_ids = "";
                    // Joins the category ids into one comma-separated string. Utils.IsNotNull on
                    // the string built so far decides whether the next id needs a leading comma.
                    for (int i = 0; i < reCategoryResponseList.size(); i++) {
                        if (Utils.IsNotNull(category_ids)) {
                            category_ids = category_ids + "," + reCategoryResponseList.get(i).getCategoryId();
                        } else {
                            category_ids = reCategoryResponseList.get(i).getCategoryId();
                        }

                    }
                    // llCreate is a static view on DashboardActivity; it is disabled before room
                    // creation is handed off.
                    DashboardActivity.llCreate.setEnabled(false);
                    topicValues.clear();
                    profanityListsName.clear();
                    values.clear();
                    // The host's own id is appended after the size check above, so it does not
                    // count against the limit of 10.
                    hostedByList.add(Utils.getStringPref(getActivity(), Utils.userId));
                    // For creating Room
                    HomeFragment.getHostEvent(getActivity(), TopicText, DescriptionText, hostedByList, strEventType, audiodescs3Url, category_ids);
                    // Clears the draft text and both audio preferences before dismissing, so the
                    // next sheet opens without them; onDismiss clears the audio preferences again.
                    TopicText = "";
                    DescriptionText = "";
                    Utils.setStringPref(getContext(), Utils.audioDescriptionUrl, "");
                    Utils.setStringPref(getContext(), Utils.audioDescriptions3Url, "");
                    StartRoomDialog.this.dismiss();
                }
            }
        });

        add_topic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is 40 minus the current length; 15 typed characters show "25
                // characters remaining".
                topic_remainingCharacter.setText(String.format(Locale.CHINESE, "%d characters remaining", 40 - s.length()));
            }
        });

        add_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is 100 minus the current length; 30 typed characters show "70
                // characters remaining".
                description_remainingCharacter.setText(String.format(Locale.ENGLISH, "%d characters remaining", 100 - s.length()));
            }
        });


        // Debounced to one tap per second. When followers are already loaded, the picker opens
        // straight away. Otherwise the selection and names are reset, page 1 is requested and the
        // picker opens at once; getFollowersListNew fills it when the response arrives.
        tv_select_coHost.setOnClickListener(view14 -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (followrListData.size() != 0) {
                SelectCoHostDialogs();
            } else {
                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    followrListData.clear();
                    hostedByList.clear();
                    hostNames.clear();
                    pageNumber = 1;
                    getFollowersListNew(pageNumber, "");
                    SelectCoHostDialogs();
                }
            }
        });

        // The audio preferences are cleared each time the view is built, so the sheet starts with
        // the record row and the start button showing. onResume then picks the row again from the
        // same preference.
        Utils.setStringPref(getContext(), Utils.audioDescriptionUrl, "");
        Utils.setStringPref(getContext(), Utils.audioDescriptions3Url, "");
        recordaudioll.setVisibility(View.VISIBLE);
        recordplayll.setVisibility(View.GONE);
        txt_room_start.setVisibility(View.VISIBLE);
        return view;

    }

    /**
     * Uploads the recording under RoomAudioCovers/ with a key made from the user id and file name.
     * For user 42 and a path ending in rec.m4a, the key is RoomAudioCovers/42_rec.m4a and the URL
     * is awsS3BucketFullURL followed by that key. Both audio preferences get the URL as soon as
     * the upload starts.
     */
    public void uploadaudioFileToS3(String fileUrl) {
        // The start button stays hidden until the transfer reports COMPLETED or an error, so a room
        // cannot be created while the audio URL points at an unfinished object.
        txt_room_start.setVisibility(View.GONE);
        progressBarRoom.setVisibility(View.VISIBLE);
        File fileToUpload = new File(fileUrl);

        // The file name is the last '/'-separated part of the path; a path with no '/' is used
        // whole.
        String[] result = fileUrl.split("/");
        String userId = Utils.getStringPref(mcontext, Utils.userId);
        String finalfilename = result[result.length - 1];
        String audioURL = ApiClient.awsS3BucketFullURL + "RoomAudioCovers/" + userId + "_" + finalfilename;

        ObjectMetadata metadata = new ObjectMetadata();
        // The content type is set to audio/mp4 whatever the file's extension. The object is stored
        // with the public-read ACL, so its URL can be fetched without credentials.
        metadata.setContentType("audio/mp4");

        TransferObserver transferObserver = transferUtility.upload(ApiClient.awsS3Bucket, "RoomAudioCovers/" + userId + "_" + finalfilename, fileToUpload, metadata, CannedAccessControlList.PublicRead);
        Utils.setStringPref(mcontext, Utils.audioDescriptionUrl, audioURL);
        Utils.setStringPref(mcontext, Utils.audioDescriptions3Url, audioURL);
        // Emptying the cache makes the next play tap reload from the audioDescriptionUrl
        // preference, which now holds the remote URL.
        audiodescUrl = "";
        audiotransferObserverListener(transferObserver, audioURL, fileUrl);
    }

    /**
     * Attaches the TransferUtility callbacks. On COMPLETED the local recordings are deleted, the
     * URL is written again and the playback row switches to its uploaded look. On error the local
     * path is kept for playback, but the remote URL is emptied, so no description is sent with the
     * room.
     */
    public void audiotransferObserverListener(TransferObserver transferObserver, String audioURL, String fileUrl) {
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                Log.i("onStateChanged: ", "State Change" + state);
                if (state == TransferState.COMPLETED) {
                    try {
                        // Deletes each entry in the recording folder under the public Downloads
                        // directory, not only the uploaded file; File.delete leaves any non-empty
                        // subfolder in place. A failure here is caught, and the rest of the
                        // completion handling is then skipped.
                        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/BreakoutRecord");
                        if (dir.isDirectory()) {
                            String[] children = dir.list();
                            for (int i = 0; i < children.length; i++) {
                                new File(dir, children[i]).delete();
                            }
                        }
                        Toast.makeText(mcontext, "Audio Description Added", Toast.LENGTH_SHORT).show();
                        txt_room_start.setVisibility(View.VISIBLE);
                        Utils.setStringPref(mcontext, Utils.audioDescriptionUrl, audioURL);
                        Utils.setStringPref(mcontext, Utils.audioDescriptions3Url, audioURL);
                        audiodescUrl = "";
                        progressBarRoom.setVisibility(View.GONE);
                        playaudioIv.setVisibility(View.VISIBLE);
                        pauseaudioIv.setVisibility(View.GONE);
                        yesnoll.setVisibility(View.GONE);
                        recordplayll.setBackground(null);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Integer percentage; 512 of 2048 bytes logs 25. A bytesTotal of 0 makes the long
                // division throw ArithmeticException, which is caught, so the log shows 0.
                int percentage = 0;
                try {
                    percentage = (int) (bytesCurrent * 100 / bytesTotal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("onProgressChanged: ", "Progress in %" + percentage);
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.i("error", "error");
                // The local file path stays in audioDescriptionUrl so the preview can still play
                // it, while audioDescriptions3Url is emptied so the start button sends no audio
                // URL.
                Utils.setStringPref(mcontext, Utils.audioDescriptionUrl, fileUrl);
                Utils.setStringPref(mcontext, Utils.audioDescriptions3Url, "");
                txt_room_start.setVisibility(View.VISIBLE);
                progressBarRoom.setVisibility(View.GONE);
            }

        });
    }


    @Override
    public void onResume() {

        super.onResume();
        roomName = Utils.getStringPref(getActivity(), Utils.event_name);
        if (!Utils.getStringPref(mcontext, Utils.audioDescriptionUrl).equalsIgnoreCase("")) {
            recordaudioll.setVisibility(View.GONE);
            recordplayll.setVisibility(View.VISIBLE);

        } else {
            recordaudioll.setVisibility(View.VISIBLE);
            recordplayll.setVisibility(View.GONE);
        }

        // Releases any preview player before starting the upload. An exception from
        // uploadaudioFileToS3 is caught and printed, leaving the start button and progress bar in
        // whatever state the upload call had reached.
        done_Iv.setOnClickListener(v -> {
            if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                audiodescUrl = Utils.getStringPref(getActivity(), Utils.audioDescriptionUrl);
                if (audiodescUrl != null) {
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                    try {
                        uploadaudioFileToS3(audiodescUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Drops the description: both preferences are emptied and the record row and start button
        // come back, so the start button reads an empty audio URL.
        cancel_Iv.setOnClickListener(v -> {
            Utils.setStringPref(getContext(), Utils.audioDescriptionUrl, "");
            Utils.setStringPref(getContext(), Utils.audioDescriptions3Url, "");
            recordaudioll.setVisibility(View.VISIBLE);
            recordplayll.setVisibility(View.GONE);
            txt_room_start.setVisibility(View.VISIBLE);
        });

        // Plays the cached audiodescUrl, loading it from the preference when it is empty, so it
        // can be a local path before upload or the remote URL after. Preparation is asynchronous
        // and playback starts in the prepared callback. With a live room joined, the room volume
        // goes to App.room_Volume_0 during the preview and back to App.room_Volume_Mex when it
        // ends, fails or is paused.
        playaudioIv.setOnClickListener(v -> {
            if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                if (audiodescUrl.equalsIgnoreCase("")) {
                    audiodescUrl = Utils.getStringPref(mcontext, Utils.audioDescriptionUrl);
                }
                if (!audiodescUrl.equalsIgnoreCase("")) {
                    playfile = audiodescUrl;
                    if (playfile != null) {
                        playaudiofile = playfile;
                    }
                    // A new MediaPlayer is created for each play tap and assigned to the shared
                    // player field that stopPreview, pause and onDismiss release.
                    player = new MediaPlayer();

                    try {
                        if (!playaudiofile.equalsIgnoreCase("")) {
                            pauseaudioIv.setVisibility(View.VISIBLE);
                            playaudioIv.setVisibility(View.GONE);
                            player.setDataSource(playaudiofile);
                            if (!roomName.equalsIgnoreCase("")) {
                                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
                            }
                            player.setOnPreparedListener(MediaPlayer::start);
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // go on to call the completion listener; stopPreview does the cleanup.
                            player.setOnErrorListener((mp, what, extra) -> {
                                stopPreview();
                                return true;
                            });
                            // On completion the finished player is released and the field is
                            // cleared, so the next play tap builds a new one.
                            player.setOnCompletionListener(mp -> {
                                mp.release();
                                player = null;
                                playaudioIv.setVisibility(View.VISIBLE);
                                pauseaudioIv.setVisibility(View.GONE);
                                if (!roomName.equalsIgnoreCase("")) {
                                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                                }
                            });
                            // prepareAsync keeps a slow or remote source from blocking the main
                            // thread; the prepared listener above starts playback.
                            player.prepareAsync();

                        } else {
                            Toast.makeText(getContext(), "Audio File not available", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        // setDataSource throws IOException for an unreadable path or URL;
                        // stopPreview resets the icons and the room volume.
                        stopPreview();
                    }
                } else {

                    Toast.makeText(getContext(), "Record an audio description", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Pause releases the player rather than pausing it, so the next play tap starts from the
        // beginning.
        pauseaudioIv.setOnClickListener(v -> {
            pauseaudioIv.setVisibility(View.GONE);
            playaudioIv.setVisibility(View.VISIBLE);
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
            }
            player.release();
            player = null;
        });
        // Runs on every resume, including the return from the recording screen. The follower
        // list is reloaded; the co-hosts already picked stay selected.
        if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
            followrListData.clear();
            pageNumber = 1;
            getFollowersListNew(pageNumber, "");
        }

    }

    /**
     * Cleanup for a failed preview: releases the player if there is one, puts back the play icon
     * and restores the live-room volume.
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

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) {
            // A player left here is still preparing or playing. One that plays is stopped, and
            // either is released. The room speaker is turned off when the user is in a live room.
            if (player != null) {
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setSpeaker(getActivity(), false);
                }
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;

            }
            // Both audio preferences are emptied on dismiss, so an unsent recording does not show
            // up in the next sheet.
            Utils.setStringPref(mcontext, Utils.audioDescriptionUrl, "");
            Utils.setStringPref(mcontext, Utils.audioDescriptions3Url, "");
        }
    }

    /**
     * The body is empty and the superclass is not called, so nothing is saved for this sheet when
     * the host saves its state.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    /**
     * Shows followers with a toggle and edits the enclosing dialog's hostedByList and hostNames
     * directly. CheckCount counts the selected users, and new picks are refused once it reaches
     * 10.
     */
    private class CohostAdapter extends RecyclerView.Adapter<CohostAdapter.CohostHolder> {
        Activity context;
        List<FollowingFollowers.UserData> arrayList;
        /**
         * Raised and lowered by taps, and reset to hostedByList.size() whenever a selected row is
         * bound.
         */
        int CheckCount = 0;

        public CohostAdapter(Activity context, List<FollowingFollowers.UserData> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
            // Replaces the enclosing hostedByList with the ids saved under kRoom_view.
            loadData();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        @Override
        public CohostHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cohost, parent, false);
            return new CohostHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull CohostHolder holder, int position) {
            FollowingFollowers.UserData data = arrayList.get(position);
            holder.usernameTextid.setText(data.getFirstName() + " " + data.getLastName());
            String strUserName = data.getUserName();
            // Rows with an empty user name hide the @handle line.
            if (!strUserName.equals("")) {
                holder.tv_user_name_id.setVisibility(View.VISIBLE);
                holder.tv_user_name_id.setText("@" + data.getUserName());
            } else {
                holder.tv_user_name_id.setVisibility(View.GONE);
            }
            // Profile User Profile
            Profile_size_corner.User_Profile_corner_size_20(context, data.getProfilePicture(),holder.userImage);

            // The radio button ignores direct taps; only the row's lay_check handler below changes
            // its checked state.
            holder.radioButton_host.setClickable(false);
            // A getIsActive value of 0 hides the toggle; any other value shows it.
            if (data.getIsActive() == 0) {
                holder.radioButton_host.setVisibility(View.GONE);
            } else {
                holder.radioButton_host.setVisibility(View.VISIBLE);
            }

            // The checked state comes from hostedByList and not from the view, so selections hold
            // across rebinding and new pages. Any exception from the stream is swallowed, and the
            // row then shows unchecked.
            boolean isSameData = false;
            try {
                isSameData = hostedByList.stream().anyMatch(s -> s.equals(data.getUserId()));
            } catch (Exception exception) {

            }
            if (isSameData) {
                holder.radioButton_host.setChecked(true);
                CheckCount = hostedByList.size();
            } else {
                holder.radioButton_host.setChecked(false);
            }
            App.Isverified(context, data.getIsverified(), holder.verifiedAcc_ImageView);
            // Spaces become underscores and the name is lower-cased before lookup; "Gold Star"
            // becomes "gold_star".
            if (data.getBadgeImageName() != null) {
                String Badgename = data.getBadgeImageName();
                Badgename = Badgename.replace(" ", "_").toLowerCase();
                App.myBadge(context, holder.verifyBadge_Image, Badgename);
            } else {
                holder.verifyBadge_Image.setVisibility(View.INVISIBLE);
            }
            // Unchecking removes the user's id and name and saves the list. Checking adds them
            // right away when nothing is selected, or only while CheckCount is below 10 otherwise;
            // at the limit the R.string.limit toast is shown. Each change is written to
            // preferences through saveViewData.
            holder.lay_check.setOnClickListener(v -> {
                if (holder.radioButton_host.isChecked()) {
                    holder.radioButton_host.setChecked(false);
                    for (int selected = 0; selected < hostedByList.size(); selected++) {
                        if (hostedByList.get(selected).equals(data.getUserId())) {
                            CheckCount--;
                            // remove(Object) drops the first equal id; the loop only confirms that
                            // the id is present before removing it.
                            hostedByList.remove(data.getUserId());
                            hostNames.remove(data.getFirstName() + " " + data.getLastName());
                            saveViewData(hostedByList);
                            break;
                        }
                    }
                } else {
                    if (hostedByList.size() == 0) {
                        holder.radioButton_host.setChecked(true);
                        hostedByList.add("" + data.getUserId());
                        hostNames.add(data.getFirstName() + " " + data.getLastName());
                        saveViewData(hostedByList);
                        ++CheckCount;
                    } else {
                        if (CheckCount < 10) {
                            for (int selected = 0; selected < hostedByList.size(); selected++) {
                                if (!hostedByList.get(selected).equals(data.getUserId())) {
                                    holder.radioButton_host.setChecked(true);
                                    hostedByList.add("" + data.getUserId());
                                    hostNames.add(data.getFirstName() + " " + data.getLastName());
                                    saveViewData(hostedByList);
                                    ++CheckCount;
                                    break;
                                }
                            }
                        } else {
                            holder.radioButton_host.setChecked(false);
                            Toast.makeText(context, getResources().getString(R.string.limit), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Holds the row views looked up once per inflated row.
         */
        public class CohostHolder extends RecyclerView.ViewHolder {
            RadioButton radioButton_host;
            ImageView userImage;
            public ImageView verifiedAcc_ImageView, verifyBadge_Image;
            TextView tv_user_name_id;
            TextView usernameTextid;
            LinearLayout lay_check;

            public CohostHolder(@NonNull View itemView) {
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

        /**
         * Swaps in the given list without copying it. When followrListData is passed, later
         * appends to it show up here after the next notify.
         */
        public void UpdateList(List<FollowingFollowers.UserData> listData) {
            arrayList = listData;
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a new picker sheet on each call and points the shared fields progressBar, edtSearch,
     * nocohost, nocohostResult, rvCOData and layoutManager at its views, so getFollowersListNew
     * updates whichever picker was opened last.
     */
    private void SelectCoHostDialogs() {
        View v = getLayoutInflater().inflate(R.layout.select_cohost_dialog, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireActivity(), R.style.CoffeeDialog);
        bottomSheetDialog.setContentView(v);
        progressBar = bottomSheetDialog.findViewById(R.id.progressBar);
        edtSearch = bottomSheetDialog.findViewById(R.id.edtSearch);
        nocohost = bottomSheetDialog.findViewById(R.id.nocohost);
        nocohostResult = bottomSheetDialog.findViewById(R.id.nocohostResult);
        rvCOData = bottomSheetDialog.findViewById(R.id.rvCOData);
        layoutManager = new LinearLayoutManager(getContext());
        rvCOData.setHasFixedSize(true);
        rvCOData.setLayoutManager(layoutManager);
        rvCOData.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 500 row views off-screen without rebinding them.
        rvCOData.setItemViewCacheSize(500);
        rvCOData.setAdapter(cohostAdapter);
        // Starts from the unfiltered followers, even if an earlier picker was showing search
        // results.
        cohostAdapter.UpdateList(followrListData);
        AppCompatButton btnOK = v.findViewById(R.id.btnOK);
        AppCompatButton btnCancel = bottomSheetDialog.findViewById(R.id.btnCancel);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the box becomes empty, a one-second delay passes, then the list is reset to
                // page 1 of the unfiltered followers and search paging is turned off.
                if (s.length() == 0) {
                    new Handler().postDelayed(() -> {
                        if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                            pageNumber = 1;
                            followrListData.clear();
                            sflag = false;
                            getFollowersListNew(pageNumber, "");
                        }
                    }, 1000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only the keyboard's search action submits a search. An empty box sends nothing, but the
        // action is still consumed when online; returning false leaves other actions to the
        // keyboard.
        edtSearch.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    if (v1.length() != 0) {
                        sflag = true;
                        String searchName = edtSearch.getText().toString().trim();
                        pageNumber = 1;
                        getFollowersListNew(pageNumber, searchName);
                    }
                    return true;
                }
            }
            return false;
        });

        rvCOData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page loads when the last visible row reaches the end of the list and at
                // least PAGE_SIZE rows exist. With 20 rows and 8 visible from position 12, 8 + 12
                // = 20 ≥ 20, so page 2 is requested.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (!isLoading && !isLastPage) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                        // isLoading blocks further page requests until a non-500 response or a
                        // network failure clears it in getFollowersListNew.
                        isLoading = true;
                        pageNumber = pageNumber + 1;
                        progressBar.setVisibility(View.VISIBLE);
                        if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                            if (sflag) {
                                String searchName = edtSearch.getText().toString().trim();
                                getFollowersListNew(pageNumber, searchName);
                            } else {
                                getFollowersListNew(pageNumber, "");
                            }
                        }
                    }
                }
            }
        });

        // Shows the chosen names joined with ", " on the co-host label, or the default prompt when
        // none are chosen. The selection was already saved as each row was toggled, so Cancel
        // closes the sheet without undoing it.
        btnOK.setOnClickListener(v13 -> {
            if (hostedByList.size() > 10) {
                Toast.makeText(getActivity(), getResources().getString(R.string.limit), Toast.LENGTH_SHORT).show();
            } else {
                if (hostedByList.size() > 0) {
                    String result = TextUtils.join(", ", hostNames);
                    tv_select_coHost.setText(result);
                    tv_select_coHost.setVisibility(View.VISIBLE);
                } else {
                    tv_select_coHost.setVisibility(View.VISIBLE);
                    tv_select_coHost.setText(R.string.select_co_host);
                }
                bottomSheetDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(v12 -> bottomSheetDialog.dismiss());
        bottomSheetDialog.show();
    }

    /**
     * Opens the interest picker and sends the category request. The clear below runs right after
     * the request is sent; Retrofit delivers the callback on the main thread only after this
     * method returns, so the stored interests re-added by getInterestData are not wiped.
     */
    private void SelectEventInterestDialogs() {
        View v = getLayoutInflater().inflate(R.layout.fragment_tribe_interest_dialog1, null);

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireActivity(), R.style.CoffeeDialog);
        bottomSheetDialog.setContentView(v);
        token = Utils.getStringPref(getActivity(), Utils.access_token);
        if (Utils.IsNotNull(getActivity())) {
            getInterestData(token);
            save_CategoryResponses.clear();
        }
        // These lookups come after the request is sent, but they still finish before any callback
        // can use rv_subCategory or progress_bar.
        rv_subCategory = bottomSheetDialog.findViewById(R.id.rv_subCategory);
        tv_no_list = bottomSheetDialog.findViewById(R.id.tv_no_list);
        progress_bar = bottomSheetDialog.findViewById(R.id.progress_bar);
        txt_head = bottomSheetDialog.findViewById(R.id.txt_head);
        txt_head.setText("Select Schedule Room  Interests");

        TextView tvDone = bottomSheetDialog.findViewById(R.id.tvDone);
        // Done requires at least one interest. It stores the selection, rebuilds the chip row
        // through fetchInterest and closes the sheet. Deselecting a card stores the list at once,
        // but a new selection is stored only here.
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (save_CategoryResponses.size() != 0) {
                        Utils.set_InterestList(getActivity(), save_CategoryResponses);
                        fetchInterest();
                        bottomSheetDialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), getResources().getText(R.string.select_interest), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The dark theme gets white text; the light theme gets a gradient whose start and end
        // colours are the same.
        if (App.ThemeCheck(getActivity())) {
            tvDone.setTextColor(getResources().getColor(R.color.white));
        } else {
            Tvg.change(tvDone, Color.parseColor("#4877F0"), Color.parseColor("#4877F0"));
        }

        bottomSheetDialog.show();

    }

    /**
     * On a 500 response the server alert is shown. On success with status 1, a two-column grid is
     * set up, each category whose id is in the stored interest list is marked checked and added to
     * save_CategoryResponses, and a new ReInterestAdapter_main is attached. An error body with
     * error_code 400 and token_error "Invalid Access token" logs the user out.
     */
    public void getInterestData(String token) {
        apiService.getReCategory(ApiClient.API_ENV, token).enqueue(new Callback<ReCategoryResponse>() {
            @Override
            public void onResponse(@NonNull Call<ReCategoryResponse> call, @NonNull Response<ReCategoryResponse> response) {
                if (response.code() == 500) {
                    if (getActivity() != null) {
                        Utils.AlertMessage(getActivity(), getResources().getString(R.string.server_response));
                        progress_bar.setVisibility(View.GONE);
                    }
                } else {
                    if (getActivity() != null) {
                        progress_bar.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            ReCategoryResponse res = response.body();
                            if (res != null) {
                                if (res.getStatus() == 1) {
                                    GridLayoutManager gridlayoutManager = new GridLayoutManager(getActivity(), 2);
                                    rv_subCategory.setLayoutManager(gridlayoutManager);
                                    rv_subCategory.setHasFixedSize(true);
                                    List<ReCategoryResponse.ReCategory> reCategoryResponses = response.body().getData();

                                    for (int i = 0; i < reCategoryResponses.size(); i++) {
                                        // The stored list is read again for each category, and ids
                                        // are compared with equals.
                                        List<ReCategoryResponse.ReCategory> reCategoryResponseList = Utils.get_InterestList(getActivity());
                                        for (int j = 0; j < reCategoryResponseList.size(); j++) {
                                            if (reCategoryResponseList.get(j).getCategoryId().equals(reCategoryResponses.get(i).getCategoryId())) {
                                                reCategoryResponses.get(i).setChecked(true);
                                                save_CategoryResponses.add(reCategoryResponses.get(i));
                                            }
                                        }
                                    }
                                    userInterestsSubAdapter = new ReInterestAdapter_main(getActivity(), reCategoryResponses);
                                    rv_subCategory.setAdapter(userInterestsSubAdapter);

                                }
                            }
                        } else {
                            try {
                                String responseObj = "" + response.errorBody().string();
                                JSONObject responseObject = new JSONObject(responseObj);
                                long errorCode = responseObject.getLong("error_code");
                                String tokenError = responseObject.getString("token_error");
                                if (errorCode == 400 && tokenError.equals("Invalid Access token")) {
                                    UserToken.logoutFromApp(getActivity());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ReCategoryResponse> call, @NonNull Throwable t) {
                try {
                    // On a network failure the call is cancelled and the spinner hidden; the grid
                    // keeps whatever it showed before.
                    call.cancel();
                    progress_bar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests one page of followers, filtered by Name when it is non-empty. The pageNumber
     * parameter shadows the field: the callbacks see the page that was requested, and onFailure
     * writes the field through StartRoomDialog.this.
     */
    public void getFollowersListNew(int pageNumber, String Name) {
        String accessToken = Utils.getStringPref(getActivity(), Utils.access_token);
        Call<FollowingFollowers> selectedClientCall = apiService.followingfollowerslist(ApiClient.API_ENV, accessToken, pageNumber, Name);
        selectedClientCall.enqueue(new Callback<FollowingFollowers>() {
            @Override
            public void onResponse(@NonNull Call<FollowingFollowers> call, @NonNull Response<FollowingFollowers> response) {
                if (response.code() == 500) {
                    if (getActivity() != null) {
                        // progressBar and the picker views stay null until a picker sheet has been
                        // opened. The onResume load can arrive before that, so these guards let it
                        // fill the data without touching views.
                        if (Utils.IsNotNull(progressBar)) {
                            progressBar.setVisibility(View.GONE);
                        }
                        Utils.AlertMessage(getActivity(), getActivity().getResources().getString(R.string.server_response));
                    }
                } else {
                    isLoading = false;
                    if (Utils.IsNotNull(progressBar)) {
                        progressBar.setVisibility(View.GONE);
                    }

                    if (response.isSuccessful()) {
                        FollowingFollowers followingFollowers = response.body();
                        if (followingFollowers != null) {
                            if (followingFollowers.getStatus() == 1) {
                                List<FollowingFollowers.UserData> list = followingFollowers.getData();
                                int listSize = list.size();
                                if (listSize > 0) {
                                    // An empty name means the unfiltered list, and pages are
                                    // appended to followrListData, which page 1 refills. A search's
                                    // first page instead replaces the adapter's rows, later search
                                    // pages are appended to them, and followrListData is left
                                    // untouched, so clearing the search can restore it.
                                    if (Name.length() == 0) {
                                        if (pageNumber == 1) {
                                            followrListData.clear();
                                        }
                                        followrListData.addAll(followingFollowers.getData());
                                        cohostAdapter.UpdateList(followrListData);
                                    } else if (pageNumber == 1) {
                                        cohostAdapter.UpdateList(followingFollowers.getData());
                                    } else {
                                        List<FollowingFollowers.UserData> merged = new ArrayList<>(cohostAdapter.arrayList);
                                        merged.addAll(followingFollowers.getData());
                                        cohostAdapter.UpdateList(merged);
                                    }
                                    if (Utils.IsNotNull(rvCOData)) {
                                        nocohost.setVisibility(View.GONE);
                                        nocohostResult.setVisibility(View.GONE);
                                        rvCOData.setVisibility(View.VISIBLE);
                                    }
                                    cohostAdapter.notifyDataSetChanged();
                                    // A full page of 20 leaves isLastPage false, while a page of
                                    // 13 sets it true and scrolling stops asking for more.
                                    isLastPage = listSize < PAGE_SIZE;
                                } else {
                                    // An empty first page replaces the list with the no-result
                                    // text; an empty later page only ends paging.
                                    isLastPage = true;
                                    if (Utils.IsNotNull(rvCOData)) {
                                        if (pageNumber == 1) {
                                            nocohost.setVisibility(View.GONE);
                                            nocohostResult.setVisibility(View.VISIBLE);
                                            rvCOData.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                // A body whose status is not 1 hides the list, shows the
                                // no-co-host text and a "Server Error" toast.
                                if (Utils.IsNotNull(rvCOData)) {
                                    rvCOData.setVisibility(View.INVISIBLE);
                                    nocohost.setVisibility(View.VISIBLE);
                                }
                                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        try {
                            // An unsuccessful response's error body is parsed as JSON; a body
                            // without error_code or token_error throws, and the exception is
                            // caught and printed.
                            String jsonObject = "" + response.errorBody().string();
                            JSONObject objj = new JSONObject(jsonObject);
                            long error_code = objj.getLong("error_code");
                            String token_error = objj.getString("token_error");
                            if (error_code == 400 && token_error.equals("Invalid Access token")) {
                                if (Utils.IsNotNull(progressBar)) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                isLoading = false;
                                UserToken.logoutFromApp(getActivity());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FollowingFollowers> call, @NonNull Throwable t) {
                // A network failure dismisses the loading dialog, clears isLoading and steps the
                // page number back so the same page can be requested again.
                call.cancel();
                loadingDialog.cancelLoading();
                isLoading = false;
                if (Utils.IsNotNull(progressBar)) {
                    progressBar.setVisibility(View.GONE);
                }
                // A failed page 3 sets the field back to 2, so the next scroll asks for page 3
                // again; a failed page 1 leaves it at 1.
                if (pageNumber > 1) {
                    StartRoomDialog.this.pageNumber = pageNumber - 1;
                }
            }
        });
    }

    /**
     * Stores the ids as a JSON array, such as ["12","40"], under kRoom_view in the ksoft_view
     * preferences file. apply writes it to disk asynchronously.
     */
    private void saveViewData(List<String> AddList) {
        if (getActivity() != null) {
            SharedPreferences v_sp = getActivity().getSharedPreferences("ksoft_view", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = v_sp.edit();
            Gson gson = new Gson();

            String jsonAdd = gson.toJson(AddList);

            edit.putString("kRoom_view", jsonAdd);
            edit.apply();
        }
    }

    /**
     * Reads that JSON back into hostedByList. A missing key gives null from Gson, which is
     * replaced by an empty list; with no activity attached, the field is left as it was.
     */
    private void loadData() {
        if (getActivity() != null) {
            SharedPreferences v_sp = getActivity().getSharedPreferences("ksoft_view", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String ViewResponse = v_sp.getString("kRoom_view", null);
            Type typeAdd = new TypeToken<ArrayList<String>>() {
            }.getType();
            hostedByList = gson.fromJson(ViewResponse, typeAdd);
            if (hostedByList == null) {
                hostedByList = new ArrayList<>();
            }
        }
    }

    /**
     * Removes the saved co-host ids, so the next loadData call yields an empty list.
     */
    private void removeViewData() {
        if (getActivity() != null) {
            SharedPreferences sp = getActivity().getSharedPreferences("ksoft_view", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("kRoom_view");
            editor.apply();
        }
    }

    /**
     * From API 33 (TIRAMISU) on, the media permissions are requested instead of the two storage
     * ones. Both branches also ask for microphone and phone-state access. They open
     * RoomDescriptionRecordActivity only when all permissions are granted, and show the settings
     * dialog if any is permanently denied.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(getActivity())
                    .withPermissions(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_PHONE_STATE
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        if (getActivity() != null) {
                            // Navigate to RoomDescriptionRecordActivity
                            Intent roomDescriptionIntent = new Intent(getContext(), RoomDescriptionRecordActivity.class);
                            startActivity(roomDescriptionIntent);
                        }
                    }
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        if (getActivity() != null) {
                            Utils.showSettingsDialog(getActivity());
                        }
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Goes straight to the system prompt without showing a rationale first.
                    token.continuePermissionRequest();
                }
            }).withErrorListener(error -> {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                }
            }).onSameThread().check();
        } else {
            Dexter.withContext(getActivity())
                    .withPermissions(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        if (getActivity() != null) {
                            Intent roomDescriptionIntent = new Intent(getContext(), RoomDescriptionRecordActivity.class);
                            startActivity(roomDescriptionIntent);
                        }
                    }
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        if (getActivity() != null) {
                            Utils.showSettingsDialog(getActivity());
                        }
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }).withErrorListener(error -> {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                }
            }).onSameThread().check();
        }

    }

    @Override
    public void onClick(View v) {
        // All three category views open the interest picker. Each tap is guarded by the network
        // check, a check that the activity is not finishing, and the shared one-second debounce.
        switch (v.getId()) {
            case R.id.iv_caltegory:
            case R.id.rl_caltegory:
            case R.id.tv_caltegory:
                if (Utils.isInternetAvailable(getActivity()) && !getActivity().isFinishing()) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    SelectEventInterestDialogs();
                }
                break;
        }
    }

    /**
     * Shows the stored interests as a horizontal row of icons and names, and hides the section
     * when the list is null or empty.
     */
    public void fetchInterest() {
        List<ReCategoryResponse.ReCategory> reCategoryResponseList = Utils.get_InterestList(getActivity());
        if (Utils.IsNotNull(reCategoryResponseList)) {
            if (reCategoryResponseList.size() != 0) {
                layout_caltegory.setVisibility(View.VISIBLE);
                ReInterestAdapter reInterestAdapter = new ReInterestAdapter(getActivity(), reCategoryResponseList);
                caltegory_list.setAdapter(reInterestAdapter);
            } else {
                layout_caltegory.setVisibility(View.GONE);
            }
        } else {
            layout_caltegory.setVisibility(View.GONE);
        }
    }


    /**
     * Read-only chips showing each interest's name and its dark or light icon, chosen by
     * App.ThemeCheck.
     */
    public class ReInterestAdapter extends RecyclerView.Adapter<ReInterestAdapter.ReInterestHolder> {
        Context reContext;
        List<ReCategoryResponse.ReCategory> reCategoryResponses;

        public ReInterestAdapter(Context context, List<ReCategoryResponse.ReCategory> reCategoryResponses1) {
            reContext = context;
            reCategoryResponses = reCategoryResponses1;
        }


        @NonNull
        @Override
        public ReInterestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_interest_row_for_room_list, parent, false);
            return new ReInterestHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ReInterestHolder holder, int position) {
            ReCategoryResponse.ReCategory reCategory = reCategoryResponses.get(position);
            holder.interestNameTxt.setText(reCategory.getCategoryName());
            if (App.ThemeCheck(getActivity())) {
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
     * Selectable interest cards for the picker. A tap changes the category's own checked flag and
     * save_CategoryResponses together, allowing at most three selected.
     */
    public class ReInterestAdapter_main extends RecyclerView.Adapter<ReInterestAdapter_main.ReInterestHolder> {
        Context context;
        List<ReCategoryResponse.ReCategory> reCategoryResponses;


        public ReInterestAdapter_main(Context context, List<ReCategoryResponse.ReCategory> reCategoryResponseList) {
            this.context = context;
            reCategoryResponses = reCategoryResponseList;

        }


        @NonNull
        @Override
        public ReInterestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_interest_row_list, parent, false);
            return new ReInterestHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ReInterestHolder holder, int position) {
            ReCategoryResponse.ReCategory reCategory = reCategoryResponses.get(position);
            holder.sub_cat_text.setText(reCategory.getCategoryName());
            holder.re_follow_user.setText(reCategory.getCategoryFollowers());
            // context is cast to Activity for ThemeCheck; getInterestData builds this adapter with
            // getActivity().
            if (App.ThemeCheck((Activity) context)) {
                Glide.with(context).load(reCategory.getDarkCategoryIconUrl()).into(holder.sub_catImage);
            } else {
                Glide.with(context).load(reCategory.getLightCategoryIconUrl()).into(holder.sub_catImage);
            }
            if (reCategory.isChecked()) {// selected interests get a highlighted background and text color
                // Selected cards load the dark icon, replacing the themed one loaded just above.
                Glide.with(context).load(reCategory.getDarkCategoryIconUrl()).into(holder.sub_catImage);
                holder.mMain.setBackground(context.getDrawable(R.drawable.re_interest_bg_main_selected));
                holder.sub_cat_text.setTextColor(context.getResources().getColor(R.color.re_selected_interest_head));
                holder.re_follow_user.setTextColor(context.getResources().getColor(R.color.re_selected_interest_sub));
                holder.selectedInterest.setVisibility(View.VISIBLE);
                holder.addInterest.setVisibility(View.GONE);
            } else {
                holder.mMain.setBackground(context.getDrawable(R.drawable.re_deselect_interest));
                holder.selectedInterest.setVisibility(View.GONE);
                holder.addInterest.setVisibility(View.VISIBLE);
                if (App.ThemeCheck(getActivity())) {
                    holder.sub_cat_text.setTextColor(context.getResources().getColor(R.color.re_selected_interest_head));
                    holder.re_follow_user.setTextColor(context.getResources().getColor(R.color.re_selected_interest_sub));
                } else {
                    holder.sub_cat_text.setTextColor(context.getResources().getColor(R.color.re_deselected_interest_head1));
                    holder.re_follow_user.setTextColor(context.getResources().getColor(R.color.re_deselected_interest_sub1));
                }

            }
            holder.mMain.setOnClickListener(v -> {
                // The data-set notice only schedules a rebind, which happens after this handler
                // returns, so the rows are redrawn with the flag as changed below.
                notifyDataSetChanged();
                if (reCategory.isChecked()) {
                    reCategory.setChecked(!reCategory.isChecked());//make false if true
                    holder.selectedInterest.setVisibility(View.GONE);
                    holder.addInterest.setVisibility(View.VISIBLE);
                    // save_CategoryResponses holds the same objects this adapter shows, since
                    // getInterestData adds them from the same list, so remove finds the tapped
                    // card's object.
                    save_CategoryResponses.remove(reCategory);
                    Utils.set_InterestList(getActivity(), save_CategoryResponses);
                } else {
                    // A size of at most 2 lets a third pick in: with 2 selected the new one makes
                    // 3, and with 3 selected the toast is shown instead.
                    if (save_CategoryResponses.size() <= 2) {
                        save_CategoryResponses.add(reCategory);
                        reCategory.setChecked(!reCategory.isChecked());
                        holder.selectedInterest.setVisibility(View.VISIBLE);
                        holder.addInterest.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(context, "Can't add more than 3 interest", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return reCategoryResponses.size();
        }

        class ReInterestHolder extends RecyclerView.ViewHolder {
            public ImageView selectedInterest, addInterest;
            public TextView re_follow_user, sub_cat_text;
            public ImageView sub_catImage;
            public LinearLayout mMain;

            public ReInterestHolder(@NonNull View itemView) {
                super(itemView);
                selectedInterest = itemView.findViewById(R.id.selectedInterest);
                addInterest = itemView.findViewById(R.id.addInterest);
                re_follow_user = itemView.findViewById(R.id.re_follow_user);
                // These fields keep their own names but hold the views with ids interestNameTxt
                // and reInterestImage.
                sub_cat_text = itemView.findViewById(R.id.interestNameTxt);
                sub_catImage = itemView.findViewById(R.id.reInterestImage);
                mMain = itemView.findViewById(R.id.mMain);
            }
        }
    }

}
