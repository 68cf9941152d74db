/*
 * Records microphone audio for at most 30 seconds into a file under the public
 * Downloads/BreakoutRecord folder, then hands the file path on through preferences. A record tap
 * works only when the device is online and the saved event name is empty. It starts MediaRecorder
 * and a countdown, and either the stop tap or the end of the countdown runs stopRecording.
 * stopRecording saves the path, sets a static newAudio flag on one of two posting screens and
 * finishes the activity. Back and onDestroy stop and release a recorder that is still running.
 */
package fm.breakout.app;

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

import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Utils;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class ProfileWallAudioRecordingActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {
    Context mcontext;
    /**
     * Non-null only while a recording is active; each path that ends a recording releases it and
     * sets it back to null.
     */
    MediaRecorder audioRecorder = null;
    CoordinatorLayout mainLayout;
    ImageView record, stop, audiogifImage;
    BroadcastReceiver mNetworkReceiver;
    TextView timer;
    CountDownTimer countDownTimer;
    int second = -1;
    /**
     * Built once in onCreate, so every recording from one instance of this activity writes to the
     * same path.
     */
    String recordfileName = null;
    CircleImageView iv_profile_lottie;

    /**
     * The saved event name; a non-empty value means the user is in a live room, and recording is
     * then refused.
     */
    String roomName = "";
    LoadingDialog loadingDialog;
    CallApi apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_wall_audio_recording);
        Objects.requireNonNull(getSupportActionBar()).hide();
        mcontext = ProfileWallAudioRecordingActivity.this;
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(this);
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        mainLayout = findViewById(R.id.mainLayout);
        record = findViewById(R.id.record);
        stop = findViewById(R.id.stop);
        timer = findViewById(R.id.timer);
        audiogifImage = findViewById(R.id.audiogifImage);
        iv_profile_lottie = findViewById(R.id.iv_profile_lottie);
        iv_profile_lottie.setVisibility(View.GONE);

        //check if user in any room
        roomName = Utils.getStringPref(getApplicationContext(), Utils.event_name);

        Profile_size_corner.User_Profile_corner_size_10(ProfileWallAudioRecordingActivity.this, Utils.getStringPref(ProfileWallAudioRecordingActivity.this, Utils.profilePicture), iv_profile_lottie);

        // Creates the BreakoutRecord folder under Downloads if it does not exist yet, before the
        // output path is built.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File direct = new File(path + "/BreakoutRecord");
        if (!direct.exists()) {
            direct.mkdir();
        }
        // The current time in milliseconds is put before the suffix, so each opening of the screen
        // gets a new file name.
        recordfileName =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/BreakoutRecord/" + System.currentTimeMillis() + "WallRecordingAudio.mp3";

        record.setOnClickListener(this);
        stop.setOnClickListener(this);
    }

    public void showTimer() {
        // Counts down 30000 ms with 1000 ms ticks and shows the time left; with 25400 ms left,
        // minutes are 0 and seconds are 25 - 0, so the text is "00:25".
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                second++;
                timer.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

            }

            public void onFinish() {
                // When the countdown ends, the recording is stopped on its own and the activity
                // closes.
                countDownTimer.cancel();
                timer.setText("00:00");
                stopRecording();
            }
        };
        countDownTimer.start();

    }

    public void startRecording() {
        try {
            record.setVisibility(View.GONE);
            stop.setVisibility(View.VISIBLE);
            // MediaRecorder.stop throws a RuntimeException if no valid audio has been captured, so
            // the stop button stays disabled for the first 1500 ms.
            stop.setEnabled(false);
            new Handler().postDelayed(() -> stop.setEnabled(true), 1500);

            audiogifImage.setVisibility(View.VISIBLE);
            iv_profile_lottie.setVisibility(View.VISIBLE);

            // MediaRecorder needs this order: the source before the output format, and the format
            // before the encoder, all before prepare and start.
            audioRecorder = new MediaRecorder();
            audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            audioRecorder.setOutputFile(recordfileName);
            audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            audioRecorder.prepare();
            audioRecorder.start();
            showTimer();
        } catch (Exception e) {
            // If setup fails, the recorder is released and the idle buttons come back, so another
            // record tap starts clean.
            e.printStackTrace();
            if (audioRecorder != null) {
                audioRecorder.release();
                audioRecorder = null;
            }
            audiogifImage.setVisibility(View.GONE);
            iv_profile_lottie.setVisibility(View.GONE);
            record.setVisibility(View.VISIBLE);
            stop.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Runs only while a recording is active, when both the timer and the recorder exist; it
        // drops the recording without saving the path, and super.onBackPressed still runs
        // afterwards.
        if (countDownTimer != null) {
            if (audioRecorder != null) {
                countDownTimer.cancel();
                timer.setText("00:00");
                try {
                    // stop throws if it is called too soon after start; catching it lets release
                    // still run.
                    audioRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                audioRecorder.release();
                audioRecorder = null;
                finish();
            }
        }
        super.onBackPressed();
    }


    private void stopRecording() { //stop the recording
        // Needs a started recorder; when this runs from the stop button, any exception is caught
        // in onClick.
        audioRecorder.stop();
        audioRecorder.release();
        audioRecorder = null;
        audiogifImage.setVisibility(View.GONE);
        iv_profile_lottie.setVisibility(View.GONE);
        record.setVisibility(View.VISIBLE);
        stop.setVisibility(View.INVISIBLE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timer.setText("00:00");
        }
        // The saved path and the "new_audio" flag are how the posting screen finds the new file.
        Utils.setStringPref(mcontext, Utils.audioPostUrl, recordfileName);
        Utils.setIBooleanPref(mcontext, "new_audio", true);
        // A "recordFlag" extra equal to "true" marks PostProfileActivity; any other value, or no
        // extra, marks PostTribeFeedActivity.
        if (Utils.IsNotNull(getIntent().getStringExtra("recordFlag"))) {
            if (getIntent().getStringExtra("recordFlag").equals("true")) {
                PostProfileActivity.newAudio = true;
            } else {
                PostTribeFeedActivity.newAudio = true;
            }
        } else {
            PostTribeFeedActivity.newAudio = true;
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record:
                // When offline, a record tap does nothing and shows no message.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    try {
                        // An empty event name means the user is not in a live room.
                        if (!roomName.equalsIgnoreCase("")) {
                            Toast.makeText(mcontext, "You can't record audio while you are part of any live room", Toast.LENGTH_SHORT).show();
                        } else {
                            startRecording();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.stop:
                // Disabled at once so a second tap cannot call stopRecording again.
                stop.setEnabled(false);
                try {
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
        unregisterNetworkChanges();
        // The timer is cancelled first so that onFinish cannot call stopRecording after the
        // recorder has been released.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (audioRecorder != null) {
            try {
                // Stopping may throw if the recording just began; release runs either way.
                audioRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            audioRecorder.release();
            audioRecorder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection shows the snackbar; any recording keeps running.
        if (!isConnected) {
            showSnack();
        }
    }


    private void showSnack() {
        // An indefinite snackbar stays until the try-again action is tapped.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is dismissed only if the device is online again; otherwise a new
                // snackbar replaces it.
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
