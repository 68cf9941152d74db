/*
 * Records a short microphone clip in an MPEG-4 container with AAC audio, saves it under the public
 * Downloads folder and stores its path in preferences. onCreate reads the stored event name; when
 * that name is non-empty, the record button only shows a toast. startRecording sets up a
 * MediaRecorder and starts a 30-second countdown whose finish calls stopRecording; the stop button
 * and the back press also call stopRecording. stopRecording stops and releases the recorder, saves
 * the file path and closes the activity, while releaseRecorder covers the failure and destroy
 * paths without saving. initUI also builds an S3 client and a TransferUtility, and a connectivity
 * receiver shows a retry snackbar when the network drops.
 */
package fm.breakout.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Listens for its own record and stop taps and for connectivity changes from the receiver created
 * in onCreate.
 */
public class RoomDescriptionRecordActivity extends AppCompatActivity implements View.OnClickListener , ConnectivityReceiverListener {

    ImageView record, stop,audiogifImage;
    TextView timer;
    CircleImageView iv_profile_lottie;
    BroadcastReceiver mNetworkReceiver;
    CoordinatorLayout mainLayout;
    Context mcontext;

    /**
     * Non-null only between a successful start and the stop or release that follows; every path
     * that ends a recording sets it back to null, and the other methods check it for null to tell
     * whether a recording is active.
     */
    MediaRecorder audioRecorder = null;
    /**
     * Set once in initUI, so every recording made during this activity's life writes to the same
     * path.
     */
    String recordfileName = null;
    /**
     * A non-empty value blocks recording in onClick and turns speaker mode off and back on around
     * the recorder.
     */
    String roomName = "";
    /**
     * Starts at -1, so the first timer tick raises it to 0.
     */
    int second = -1;

    // limits the recording time
    CountDownTimer countDownTimer;
    TransferUtility transferUtility;
    AmazonS3Client s3Client;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_description_record);
        Objects.requireNonNull(getSupportActionBar()).hide();
        mcontext = this;
        loadingDialog = new LoadingDialog(this);
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();

        // Read only once, so a later change to the stored event name doesn't reach this activity.
        roomName = Utils.getStringPref(mcontext.getApplicationContext(),Utils.event_name);

        initUI();

        record.setOnClickListener(this);
        stop.setOnClickListener(this);

    }

    private void initUI() {

        mainLayout = findViewById(R.id.mainLayout);
        record = findViewById(R.id.record);
        stop = findViewById(R.id.stop);
        timer = findViewById(R.id.timer);
        audiogifImage = findViewById(R.id.audiogifImage);
        iv_profile_lottie = findViewById(R.id.iv_profile_lottie);
        iv_profile_lottie.setVisibility(View.GONE);

        Profile_size_corner.User_Profile_corner_size_10(RoomDescriptionRecordActivity.this, Utils.getStringPref(RoomDescriptionRecordActivity.this, Utils.profilePicture),iv_profile_lottie);

        // Credentials come from the identity pool in ApiClient, and the client is given the same
        // region as the provider.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(getApplicationContext(),
                ApiClient.identityPoolID, Regions.US_EAST_2);
        s3Client = new AmazonS3Client(credentialsProvider);
        // Set the region of your S3 bucket
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_2));
        transferUtility = new TransferUtility(s3Client, getApplicationContext());


        // Creates the BreakoutRecord folder under Downloads if it is missing; the output path
        // below points into it.
        String baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File destination = new File(baseDir + "/" + "BreakoutRecord");
        if (!destination.exists())
            destination.mkdir();

        // The millisecond timestamp prefix gives each activity instance its own file name, in the
        // form <millis>DescriptionAudioRecording.mp3.
        recordfileName = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "BreakoutRecord" + "/" + System.currentTimeMillis() + "DescriptionAudioRecording.mp3");

    }

    public void showTimer(){
        // 30 s in total with 1 s ticks, and the label shows the time left as mm:ss; for example,
        // 29500 ms left gives 0 minutes and 29 - 0 = 29 seconds, so "00:29".
        countDownTimer = new CountDownTimer(30000, 1000) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {

                second++;
                timer.setText(String.format("%02d" + ":" + "%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                // Sets the label to 00:00 directly, since the last tick need not land on zero,
                // then stops and saves just as a stop tap would.
                countDownTimer.cancel();
                timer.setText("00:00");
                stopRecording();
            }
        }.start();
    }

    public void startRecording() {

        try {
            record.setVisibility(View.GONE);
            stop.setVisibility(View.VISIBLE);
            // Stop stays disabled for 1500 ms after start; the Handler posts to the looper of the
            // calling thread, which is the main thread when this runs from a click.
            stop.setEnabled(false);
            Handler handler = new Handler();

            // Post a delayed task to perform the action
            handler.postDelayed(() -> {
                stop.setEnabled(true);
            }, 1500);

            iv_profile_lottie.setVisibility(View.VISIBLE);
            audiogifImage.setVisibility(View.VISIBLE);
                // MediaRecorder needs the source set before the format, and the output file and
                // encoder set after the format and before prepare(); any other order makes these
                // calls throw IllegalStateException.
                audioRecorder = new MediaRecorder();
                audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                audioRecorder.setOutputFile(recordfileName);
                audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // While the user is in a room, speaker mode is switched off for the length of the
                // recording.
                if (!roomName.equalsIgnoreCase("")){
                    LiveRoomActivity.setSpeaker(RoomDescriptionRecordActivity.this,false);
                }

                audioRecorder.prepare();
                audioRecorder.start();
                showTimer();
        } catch (IOException e) {
            e.printStackTrace();
            // All three catch blocks do the same thing: release whatever was created and undo the
            // view changes made above.
            onRecordingStartFailed();
        }catch (IllegalStateException e){
            e.printStackTrace();
            onRecordingStartFailed();
        }catch (Exception e){
            e.printStackTrace();
            onRecordingStartFailed();
        }
    }

    /**
     * Reverses the view changes from startRecording after releasing the recorder, so the record
     * button shows again.
     */
    private void onRecordingStartFailed() {
        releaseRecorder();
        iv_profile_lottie.setVisibility(View.GONE);
        audiogifImage.setVisibility(View.GONE);
        record.setVisibility(View.VISIBLE);
        stop.setVisibility(View.GONE);
        Toast.makeText(mcontext, "Unable to start recording", Toast.LENGTH_SHORT).show();
    }

    private void releaseRecorder() {
        // Can run more than once: cancelling a cancelled timer does nothing, and the recorder
        // branch runs only while the recorder is non-null.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (audioRecorder != null) {
            // Releases without stop(), and no path is saved on this route, unlike in
            // stopRecording.
            audioRecorder.release();
            audioRecorder = null;
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setSpeaker(RoomDescriptionRecordActivity.this, App.room_isSpeakerphone);
            }
        }
    }

    private void stopRecording() {
        // hide the recording indicator
        iv_profile_lottie.setVisibility(View.GONE);
        if (Utils.IsNotNull(audioRecorder)) {
            // stop() throws a RuntimeException when no valid audio was captured; onClick and
            // onBackPressed wrap their calls to this method in try/catch.
            audioRecorder.stop();
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setSpeaker(RoomDescriptionRecordActivity.this,App.room_isSpeakerphone);
            }


            audioRecorder.release();
            audioRecorder = null;

            audiogifImage.setVisibility(View.GONE);
            record.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
            // Cancelling the countdown keeps a later onFinish from calling this method again once
            // the recorder is null.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                timer.setText("00:00");
            }

            // save the recorded file path in sharedPreference
            Utils.setStringPref(mcontext,Utils.audioDescriptionUrl, recordfileName);
            // Both branches store the same path and then finish; the only difference is that an
            // empty checkAUDIO is first set to a non-empty marker.
            if (Utils.getStringPref(mcontext,Utils.checkAUDIO).equals("")){
                Utils.setStringPref(mcontext,Utils.audioDescriptionUrl, recordfileName);
                Utils.setStringPref(getApplicationContext(),Utils.checkAUDIO, "picock");
                finish();
            }else{
                Utils.setStringPref(mcontext,Utils.audioDescriptionUrl, recordfileName);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stops and saves an active recording before leaving, and falls back to releaseRecorder if
        // stopping throws; super.onBackPressed still runs after stopRecording has called finish().
        if (Utils.IsNotNull(audioRecorder)) {
            try {
                stopRecording();
            } catch (RuntimeException e) {
                e.printStackTrace();
                releaseRecorder();
            }
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record:

                // When offline, the record tap is ignored without any message.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    try {
                        if (!roomName.equalsIgnoreCase("")) {

                            Toast.makeText(mcontext,"You can't record audio while you are part of any live room",Toast.LENGTH_SHORT).show();
                        }else{

                            startRecording();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            case R.id.stop:

                try {
                    // Disabling the button first blocks repeat taps while stopRecording finishes
                    // the activity.
                    stop.setEnabled(false);

                    stopRecording();


                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }



    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        // Releases any live recorder and the timer before the receiver is unregistered; a
        // recording still running at this point is dropped without its path being saved.
        releaseRecorder();
        unregisterNetworkChanges();
        super.onDestroy();
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a loss of connection shows the snackbar; reconnecting does nothing here.
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));

        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Try again dismisses the bar when online; otherwise showSnack is called again to
                // show a fresh one.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                } else {
                    showSnack();
                }
            }
        });


        snackbar.show();
    }
}
