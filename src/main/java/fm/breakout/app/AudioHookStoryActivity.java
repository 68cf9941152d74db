/*
 * Lets a user record an audio story, upload it to S3 and attach it with a short text description
 * to their profile. The recording itself is made in StorySaverRecorderActivity, opened once
 * permissions are granted, and the local path comes back through the storyhookaudio preference.
 * onResume reads that preference to choose between the record row and the play/confirm row.
 * Confirming uploads the file through TransferUtility and stores its public URL in
 * storyhookaudios3Url. The go button then screens the description against a profanity list and
 * sends URL and description to the profile stories API. While a room name is stored, playback
 * silences the live room's RTC volume and each stop path restores it.
 */
package fm.breakout.app;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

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
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.ProfanityList;
import fm.breakout.app.models.Profile;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks on every control itself, counts description characters through TextWatcher and
 * reacts to connectivity changes reported by ConnectivityReceiver.
 */
public class AudioHookStoryActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, ConnectivityReceiverListener {

    /**
     * Shown before upload, playback or API work and cancelled in the matching callback or error
     * path.
     */
    LoadingDialog loadingDialog;
    CallApi apiService;

    LinearLayout recordaudioll, yesnoll;
    RelativeLayout recordplayll;
    ImageView playaudioIv, pauseaudioIv, done_Iv, cancel_Iv;
    View bd_view;
    /**
     * Null when nothing is loaded; pauseAudio, onBackPressed and the confirm button stop, release
     * and null it together.
     */
    MediaPlayer player = null;
    String audiodescUrl;
    String playaudiofile = null;
    String playfile = null;
    EditText descriptionid;
    TextView remainingCharacter;

    AppCompatButton letsgo_btn;
    ImageView iv_back;
    ImageView iv_cancel;
    /**
     * An empty value means no live room is open; every RTC volume change in this class is skipped
     * then.
     */
    String roomName = "";

    /**
     * Shared by the pause and confirm buttons, so a click on either within 1000 ms of the other is
     * also ignored.
     */
    private long mLastClickTime = 0;

    CoordinatorLayout mainLayout;
    BroadcastReceiver mNetworkReceiver;

    /**
     * Refilled from ProfanityList on every go click and cleared when a word matches.
     */
    ArrayList<String> profanityListsName = new ArrayList<>();

    /**
     * Built once in onCreate and used only to back transferUtility.
     */
    AmazonS3Client s3Client;
    TransferUtility transferUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_hook_story);
        Objects.requireNonNull(this.getSupportActionBar()).hide();

        loadingDialog = new LoadingDialog(this);
        apiService = ApiClient.getClient().create(CallApi.class);

        //get the current room_name
        roomName = Utils.getStringPref(getApplicationContext(), Utils.event_name);

        // Registered here and unregistered in onDestroy; onNetworkConnectionChanged receives its
        // callbacks.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();

        // Views must be bound before onResume, which toggles their visibility on the first resume.
        initUI();

        //Amazon S3 uploading files code def
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                ApiClient.identityPoolID,
                Regions.US_EAST_2
        );

        // Credentials come from the Cognito identity pool, and the client uses the same US_EAST_2
        // region as that pool.
        s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_2));
        // Uses the application context, so transfers are not tied to this activity instance.
        transferUtility = new TransferUtility(s3Client, getApplicationContext());
    }

    /**
     * Binds the views and routes every click to onClick and every text change to the TextWatcher
     * methods below.
     */
    private void initUI() {

        mainLayout = findViewById(R.id.mainLayout);
        recordaudioll = findViewById(R.id.recordAudioll);
        recordplayll = findViewById(R.id.recordplayll);
        playaudioIv = findViewById(R.id.playaudioIv);
        pauseaudioIv = findViewById(R.id.pauseaudioIv);
        done_Iv = findViewById(R.id.done_Iv);
        cancel_Iv = findViewById(R.id.cancel_Iv);
        yesnoll = findViewById(R.id.yesnoll);
        bd_view = findViewById(R.id.bd_view);
        descriptionid = findViewById(R.id.descriptionid);
        remainingCharacter = findViewById(R.id.remainingCharacter);

        letsgo_btn = findViewById(R.id.letsgo_btn);
        iv_back = findViewById(R.id.iv_back);
        iv_cancel = findViewById(R.id.iv_cancel);

        cancel_Iv.setOnClickListener(this);
        done_Iv.setOnClickListener(this);
        pauseaudioIv.setOnClickListener(this);
        playaudioIv.setOnClickListener(this);
        recordaudioll.setOnClickListener(this);
        letsgo_btn.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        descriptionid.addTextChangedListener(this);
        // Adds mention suggestions to the description field; the text-change listener above still
        // updates the counter.
        App.setupMentionsAutocomplete(this, descriptionid, false);
    }

    /**
     * super.onBackPressed() already finishes the activity, so the clean-up below runs while it is
     * closing. The player is stopped if it is still playing, then released. Both prefs are
     * cleared so a recording or upload left here is not offered the next time the screen opens.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    // The room volume is restored only when playback was running, since only
                    // playAudio lowered it.
                    if (!roomName.equalsIgnoreCase("")) {
                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                    }
                    player.stop();
                }
                player.release();
                player = null;
            }
            Utils.setStringPref(getApplicationContext(),Utils.storyhookaudio,"");
            Utils.setStringPref(getApplicationContext(),Utils.storyhookaudios3Url,"");
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A non-empty local path means a recording is waiting for upload, e.g. on return from the
        // recorder screen. Only this branch re-enables the confirm and cancel icons, which both of
        // those buttons disable.
        if (!Utils.getStringPref(getApplicationContext(),Utils.storyhookaudio).equalsIgnoreCase("")){
            recordaudioll.setVisibility(View.GONE); // audio record false
            recordplayll.setVisibility(View.VISIBLE);

            done_Iv.setClickable(true);
            cancel_Iv.setClickable(true);
        }else {
            recordaudioll.setVisibility(View.VISIBLE);
            recordplayll.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the story audio, preferring the local recording and falling back to the uploaded URL.
     * For example, after a completed upload storyhookaudio is "" and storyhookaudios3Url holds the
     * S3 URL, so the URL is streamed. The pause icon replaces the play icon while audio runs.
     */
    public void playAudio() {
        //get the audio file to play
        audiodescUrl = Utils.getStringPref(getApplicationContext(), Utils.storyhookaudio);
        if (audiodescUrl.equalsIgnoreCase("")){
            audiodescUrl=Utils.getStringPref(AudioHookStoryActivity.this,Utils.storyhookaudios3Url);
        }
        if (!audiodescUrl.equalsIgnoreCase("")){
            playfile = audiodescUrl;
            if (playfile != null) {
                playaudiofile = playfile;
            }
            // A player left over from an earlier completed play is released before a new one
            // replaces it.
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            try {
                if (!playaudiofile.equalsIgnoreCase("")) {
                    pauseaudioIv.setVisibility(View.VISIBLE);
                    playaudioIv.setVisibility(View.GONE);
                    player.setDataSource(playaudiofile);
                    // The room is silenced before prepare so room audio and the story do not
                    // overlap.
                    if (!roomName.equalsIgnoreCase("")) {
                        LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
                    }
                    // prepare() is synchronous, so for a remote URL this call blocks the UI thread
                    // until enough data is buffered.
                    player.prepare();
                    loadingDialog.cancelLoading();
                    // On completion the player is stopped but kept; the next playAudio call
                    // releases it at the top.
                    player.setOnCompletionListener(player -> {
                        this.player.stop();
                        playaudioIv.setVisibility(View.VISIBLE);
                        pauseaudioIv.setVisibility(View.GONE);
                        if (!roomName.equalsIgnoreCase("")) {
                            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                        }
                    });
                    player.start();
                } else {
                    Toast.makeText(getApplicationContext(), "Audio File not available", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadingDialog.cancelLoading();
                pauseaudioIv.setVisibility(View.GONE);
                playaudioIv.setVisibility(View.VISIBLE);
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                player.release();
                player = null;
            }
        }else {
            Toast.makeText(getApplicationContext(),"Record an audio description",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stops and releases instead of pausing, so the next play starts from the beginning. Relies on
     * the pause icon being visible only after playAudio has created a player.
     */
    public void pauseAudio() {
        pauseaudioIv.setVisibility(View.GONE);
        playaudioIv.setVisibility(View.VISIBLE);
        if (!roomName.equalsIgnoreCase("")) {
            // Restore the room volume of the RTC engine.
            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
        }
        player.stop();
        player.release();
        player = null;
    }

    /**
     * The S3 key is "userStories/" + userId + "_" + the last path segment. For example, user 42
     * and path .../BreakoutRecord/story1.mp4 give userStories/42_story1.mp4, and the stored URL is
     * awsS3StoryFullURL followed by that key.
     */
    public void uploadstoryaudioTos3(String filePath) {
        loadingDialog.showLoadingDialog();
        File uploadfilestorys3 = new File(filePath);
        String[] splitpath=filePath.split("/");

        String s3 = null;
        String fileName=splitpath[splitpath.length-1];
        String userId =  Utils.getStringPref(getApplicationContext(), Utils.userId);

        s3 = ApiClient.awsS3StoryFullURL+"userStories/"+userId+"_"+fileName;
        ObjectMetadata objectMetadata=new ObjectMetadata();
        // Marks the object as MP4 audio so it is served with that content type when streamed.
        objectMetadata.setContentType("audio/mp4");
        //S3 PUT OBJECT
        TransferObserver transferObserver = transferUtility.upload(
                ApiClient.awsS3Bucket,
                "userStories/"+userId+"_"+fileName,
                uploadfilestorys3,objectMetadata,
                CannedAccessControlList.PublicRead
        );
        // The URL is saved and the local path cleared as soon as the transfer is queued, before it
        // completes, so the go button already sees a URL. onError reverses both prefs.
        Utils.setStringPref(getApplicationContext(),Utils.storyhookaudios3Url, s3);
        Utils.setStringPref(getApplicationContext(),Utils.storyhookaudio,"");
        audiodescUrl="";
        letsgo_btn.setVisibility(View.VISIBLE);
        //Amazon S3 transfer listener for the upload
        storyaudiotransferObserverListener(transferObserver, s3,filePath);
    }

    /**
     * Only COMPLETED is acted on in onStateChanged; errors are handled in onError, and other
     * states are ignored.
     */
    public void storyaudiotransferObserverListener(TransferObserver transferObserver, String ampazonfileurl,String filePath) {
        transferObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                // Deletes every file in Downloads/BreakoutRecord, including the recording just
                // uploaded. Then it repeats the pref updates and resets the play controls.
                if (state == TransferState.COMPLETED) {
                    try {
                        File dir = new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS).toString() + "/BreakoutRecord");
                        // isDirectory is false when the folder does not exist, so nothing is
                        // deleted then.
                        if (dir.isDirectory()) {
                            String[] children = dir.list();
                            if (children != null) {
                                for (String child : children) {
                                    new File(dir, child).delete();
                                }
                            }
                        }
                        Utils.setStringPref(getApplicationContext(),Utils.storyhookaudios3Url, ampazonfileurl);
                        Utils.setStringPref(getApplicationContext(),Utils.storyhookaudio,"");
                        audiodescUrl="";
                        letsgo_btn.setVisibility(View.VISIBLE);

                        Toast.makeText(getApplicationContext(),"Audio uploaded..",Toast.LENGTH_SHORT).show();
                        loadingDialog.cancelLoading();

                        playaudioIv.setVisibility(View.VISIBLE);
                        pauseaudioIv.setVisibility(View.GONE);
                        yesnoll.setVisibility(View.GONE);
                        bd_view.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                try {
                    long _progress = (bytesCurrent / bytesTotal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Puts the local path back and clears the URL, so onResume offers the recording again
            // and go reports that no story is recorded.
            @Override
            public void onError(int id, Exception ex) {
                ex.printStackTrace();
                Utils.setStringPref(getApplicationContext(),Utils.storyhookaudios3Url,"");
                Utils.setStringPref(getApplicationContext(),Utils.storyhookaudio,filePath);
                loadingDialog.cancelLoading();
                Toast.makeText(getApplicationContext(),"Audio upload failed.",Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * storyUrl receives the uploaded S3 URL from the caller. A 500 is handled before
     * isSuccessful(). Only status 1 clears both prefs and closes the screen.
     */
    public void storyUpdateprofile(String storyUrl, String description) {
        String accessToken = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        apiService.profileStories(ApiClient.API_ENV, accessToken, storyUrl, description).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(@NonNull Call<Profile> call, @NonNull Response<Profile> response) {
                // The 500 case shows the server message dialog and returns before the body is
                // examined.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(AudioHookStoryActivity.this, getResources().getString(R.string.server_response));
                    return;
                }
                try {

                    if (response.isSuccessful()) {
                        loadingDialog.cancelLoading();
                        Profile authResponse = response.body();
                        // A null body only leaves the dialog cancelled; no message is shown.
                        if (authResponse != null) {
                            if (authResponse.getStatus() == 1) {
                                Toast.makeText(getApplicationContext(), "Story uploaded.", Toast.LENGTH_SHORT).show();
                                Utils.setStringPref(getApplicationContext(), Utils.storyhookaudios3Url, "");
                                Utils.setStringPref(getApplicationContext(), Utils.storyhookaudio, "");
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "Error to upload story.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        loadingDialog.cancelLoading();
                        Toast.makeText(getApplicationContext(), "Error to upload story.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A network failure only dismisses the dialog; no message is shown to the user.
            @Override
            public void onFailure(@NonNull Call<Profile> call, @NonNull Throwable t) {
                try {
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //check the permission-------
    private void requestStoragePermission() {
        // From API 33 the READ_MEDIA_* permissions replace the legacy storage permissions, so two
        // permission sets are requested.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            Dexter.withContext(this)
                    .withPermissions(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_PHONE_STATE
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // The recorder opens only when all four permissions are granted.
                    if (report.areAllPermissionsGranted()) {
                        Intent i = new Intent(AudioHookStoryActivity.this, StorySaverRecorderActivity.class);
                        startActivity(i);
                    }
                    // This check runs separately from the one above, so a permanent denial sends
                    // the user toward the settings dialog.
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Utils.showSettingsDialog(AudioHookStoryActivity.this);
                    }
                }
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // No custom rationale is shown; the request simply continues to the system
                    // prompt.
                    token.continuePermissionRequest();
                }
            }).withErrorListener(error -> Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        }else {
            // Before API 33 the legacy external-storage permissions are requested together with
            // audio and phone state.
            Dexter.withContext(this)
                    .withPermissions(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        Intent i = new Intent(AudioHookStoryActivity.this, StorySaverRecorderActivity.class);
                        startActivity(i);
                    }
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Utils.showSettingsDialog(AudioHookStoryActivity.this);
                    }
                }
                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }).withErrorListener(error -> Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        }
    }

    @Override
    public void onClick(View v) {
        // Matches view ids, so each case must stay in step with the ids bound in initUI.
        switch (v.getId()) {
            case R.id.letsgo_btn:
            //update profile story
            if (Utils.isInternetAvailable(getApplicationContext())){
                // Shown only when the connectivity check passes; storyUpdateprofile cancels it in
                // its callbacks.
                loadingDialog.showLoadingDialog();
                try {
                    String description=descriptionid.getText().toString();
                    String s3Url =Utils.getStringPref(getApplicationContext(),Utils.storyhookaudios3Url);
                    // A fresh list is loaded on each click, because a match clears it below.
                    profanityListsName = new ProfanityList().getProfanityListAll();
                    // Words are split on runs of whitespace and compared whole and
                    // case-insensitively. For example, "Hello World" gives ["Hello","World"], and
                    // a list entry "world" matches the second word, while "worldly" would not.
                    ArrayList<String> wordList = new ArrayList<>(Arrays.asList(descriptionid.getText().toString().split("\\s+")));
                    boolean flag=false;
                    // A blank description skips the scan, so flag stays false.
                    if (!descriptionid.getText().toString().trim().equals("")) {
                        for (int i = 0; i < profanityListsName.size(); i++) {
                            for (int j = 0; j < wordList.size(); j++) {
                                if (profanityListsName.get(i).equalsIgnoreCase(wordList.get(j))) {
                                    flag = true;
                                }
                            }
                        }
                    }

                    // On a match no API call is made, and both lists are cleared.
                    if (flag){
                        Toast.makeText(getApplicationContext(),"Please enter appropriate Description",Toast.LENGTH_SHORT).show();
                        wordList.clear();
                        profanityListsName.clear();
                    }else {
                        // An empty URL means nothing has been uploaded yet, either because no
                        // recording exists or because the upload failed.
                        if (s3Url.equalsIgnoreCase("")){
                            Toast.makeText(this, "Record story", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            storyUpdateprofile(s3Url,description);
                        }
                    }
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(),"Something went wrong, try again!",Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case R.id.playaudioIv:
                // The loading dialog is shown after the connectivity check. playAudio() closes it
                // after prepare().
                if (Utils.isInternetAvailable(getApplicationContext())){
                // No dialog is shown and nothing plays when offline.
                loadingDialog.showLoadingDialog();
                playAudio();
            }
            break;

            case R.id.pauseaudioIv:
                // Debounces against double taps using the monotonic clock, which is not affected
                // by changes to wall time.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                pauseAudio();
                break;

            case R.id.recordAudioll:
                requestStoragePermission();
                break;

            // Hides the playback and confirm controls and disables confirm and cancel, so one
            // recording cannot be queued for upload twice.
            case R.id.done_Iv:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                playaudioIv.setVisibility(View.VISIBLE);
                pauseaudioIv.setVisibility(View.GONE);
                recordaudioll.setVisibility(View.GONE);
                yesnoll.setVisibility(View.GONE);
                bd_view.setVisibility(View.GONE);

                done_Iv.setClickable(false);
                cancel_Iv.setClickable(false);
                if (Utils.isInternetAvailable(getApplicationContext())){
                    try {
                        String filepath = Utils.getStringPref(AudioHookStoryActivity.this, Utils.storyhookaudio);
                        if (filepath!=null){
                            // Playback of the local file is stopped before that file is handed to
                            // the uploader.
                            if (player != null) {
                                player.stop();
                                player.release();
                                player = null;
                            }
                            uploadstoryaudioTos3(filepath);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
            }
            break;

            // Discards both the local path and any uploaded URL and returns to the record row.
            // This code does not delete the object already stored in S3.
            case R.id.cancel_Iv:
                recordaudioll.setVisibility(View.VISIBLE);
                recordplayll.setVisibility(View.GONE);

                done_Iv.setClickable(false);
                cancel_Iv.setClickable(false);
                Utils.setStringPref(getApplicationContext(),Utils.storyhookaudio,"");
                Utils.setStringPref(getApplicationContext(),Utils.storyhookaudios3Url,"");
                break;

            // Both the back and close icons go through onBackPressed, so they get the same player
            // and pref cleanup.
            case R.id.iv_back:
            case R.id.iv_cancel:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts down from a 100 character budget. For example, 30 typed characters give "70
        // characters remaining".
        remainingCharacter.setText((100 - s.length()) + " characters remaining");
    }

    /**
     * CONNECTIVITY_ACTION is registered at runtime, since from Nougat manifest receivers no longer
     * get it for apps targeting that release.
     */
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * and that case is only logged here.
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
        // Unregistered before super.onDestroy, while the activity's context is still valid.
        unregisterNetworkChanges();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; reconnecting leaves any shown snackbar until its
        // action is tapped.
        if (!isConnected) {
            showSnack();
        }
    }

    /**
     * The snackbar stays until its action is tapped. The action dismisses it when the network is
     * back, or otherwise shows a fresh snackbar in its place.
     */
    private void showSnack() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), v -> {
            if (Utils.isInternetAvailable(getApplicationContext())) {
                snackbar.dismiss();
            } else {
                showSnack();
            }
        });
        snackbar.show();
    }
}
