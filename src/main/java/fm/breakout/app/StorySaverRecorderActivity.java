/*
 * Records up to 30 seconds of microphone audio into a timestamped file in a BreakoutRecord folder
 * under the public Downloads directory. On a normal stop it saves that file path as the
 * storyhookaudio preference and closes the screen. The record button starts the recorder and the
 * countdown only when the network is available and no event name is stored; the stop button, the
 * countdown's end and the back key each end a recording. The audioRecorder and countDownTimer
 * fields are shared by these paths, and releaseRecorder is their common cleanup. A connectivity
 * receiver registered in onCreate and unregistered in onDestroy shows a retry snackbar when the
 * connection drops.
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

public class StorySaverRecorderActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {
    String roomName="";
    LoadingDialog loadingDialog;
    Context mcontext;
    CallApi apiService;
    CountDownTimer countDownTimer;
    ImageView record,stop,
    audiogifImage;
    TextView timer;
    CircleImageView iv_profile_lottie;
    CoordinatorLayout mainLayout;

    MediaRecorder audioRecorder = null;  //Audio Recorder
    int second = -1;
    /**
     * Computed once in onCreate, so every recording made during one instance of this activity
     * writes to the same path.
     */
    String recordfileName = null;
    BroadcastReceiver mNetworkReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_saver_recorder);
        Objects.requireNonNull(getSupportActionBar()).hide();
        mcontext = StorySaverRecorderActivity.this;
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog=new LoadingDialog(StorySaverRecorderActivity.this);
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        mainLayout = findViewById(R.id.mainLayout);
        record=findViewById(R.id.record);
        stop=findViewById(R.id.stop);
        timer=findViewById(R.id.timer);
        audiogifImage=findViewById(R.id.audiogifImage);
        iv_profile_lottie=findViewById(R.id.iv_profile_lottie);
        iv_profile_lottie.setVisibility(View.GONE);
        roomName= Utils.getStringPref(mcontext.getApplicationContext(), Utils.event_name);
        Profile_size_corner.User_Profile_corner_size_10(StorySaverRecorderActivity.this, Utils.getStringPref(StorySaverRecorderActivity.this, Utils.profilePicture),iv_profile_lottie);
        // mkdir creates only the last folder level, so this works only when the Downloads
        // directory already exists.
        String extSdCardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File f = new File(extSdCardPath + "/BreakoutRecord");
        if (!f.exists()) f.mkdir();
        // The name is the current time in milliseconds followed by "audiostory.mp3", which keeps
        // files from separate visits apart.
        recordfileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/BreakoutRecord"
                + "/" + System.currentTimeMillis() +"audiostory" + ".mp3";
        record.setOnClickListener(this);
        stop.setOnClickListener(this);

    }

    //30 second countdown; stops the recording when it runs out
    public void showTimer() {

        // Runs 30000 ms in 1000 ms ticks; each tick shows the remaining time as mm:ss, e.g. 25400
        // ms left gives 0 minutes and 25 - 0 = 25 seconds, shown as "00:25".
        countDownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                second++;
                timer.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                ));
            }

            // Reaching the 30 second limit ends the recording the same way as the stop button, so
            // the path is saved and the activity finishes.
            public void onFinish() {
                countDownTimer.cancel();
                timer.setText("00:00");
                stopRecording();
            }
        }.start();

    }

    //starts audio recording
    public void startRecording() {

        try {
            record.setVisibility(View.GONE);
            stop.setVisibility(View.VISIBLE);
            // Keeping stop disabled for 1500 ms means a tap cannot reach MediaRecorder.stop right
            // after start, when stop throws a RuntimeException if no audio has been captured yet.
            stop.setEnabled(false);
            new Handler().postDelayed(() -> stop.setEnabled(true), 1500);
            audiogifImage.setVisibility(View.VISIBLE);
            iv_profile_lottie.setVisibility(View.VISIBLE);
            // MediaRecorder needs this order: source, then output format, then file and encoder,
            // then prepare and start; the encoder can only be set after the format.
            audioRecorder = new MediaRecorder();
            audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            audioRecorder.setOutputFile(recordfileName);
            audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            audioRecorder.prepare();
            audioRecorder.start();
            // The countdown starts only after start() succeeds; any earlier failure jumps to the
            // catch, so no timer is left running.
            showTimer();
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes the button and image switch made above and frees any half-configured
            // recorder.
            releaseRecorder();
            Toast.makeText(mcontext, "Could not start recording", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onBackPressed() {
        try {
            // Only an active recording is stopped here; the file stays on disk but its path is not
            // stored, so storyhookaudio keeps its earlier value.
            if (countDownTimer != null && audioRecorder!=null) {
                countDownTimer.cancel();
                timer.setText("00:00");
                try {
                    audioRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                audioRecorder.release();
                audioRecorder = null;
                finish();
            }
            super.onBackPressed();
        }catch (RuntimeException e){
            e.printStackTrace();
        }
    }

    /**
     * Expects audioRecorder to be non-null; a null recorder throws a NullPointerException, which
     * the RuntimeException catch also handles.
     */
    private void stopRecording() {
        try {
            // If stop throws a RuntimeException, the catch releases the recorder and resets the
            // screen without storing the path or finishing.
            audioRecorder.stop();
            audioRecorder.release();
            audioRecorder = null;
            audiogifImage.setVisibility(View.GONE);
            iv_profile_lottie.setVisibility(View.GONE);
            record.setVisibility(View.VISIBLE);
            stop.setVisibility(View.INVISIBLE);
            // Cancelling the countdown when stop comes from the button keeps onFinish from calling
            // this method again later.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                timer.setText("00:00");
            }
            // Only this success path stores the path; every failure path goes to the catch and
            // leaves the preference unchanged.
            Utils.setStringPref(mcontext, Utils.storyhookaudio, recordfileName);
            finish();
        } catch (RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
        }
    }

    /**
     * The null check lets this run more than once, e.g. from stopRecording's catch and again from
     * onDestroy; the recorder is released without stop, so no path is saved.
     */
    private void releaseRecorder() {
        if (countDownTimer != null) countDownTimer.cancel();
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
        audiogifImage.setVisibility(View.GONE);
        iv_profile_lottie.setVisibility(View.GONE);
        record.setVisibility(View.VISIBLE);
        stop.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.record:
                // With no connection a record tap does nothing and shows no message; a stored
                // event name blocks recording with a toast instead.
                if (Utils.isInternetAvailable(getApplicationContext())){
                    if (!roomName.equalsIgnoreCase("")){
                        Toast.makeText(mcontext, "You can't record audio while you are part of any live room", Toast.LENGTH_SHORT).show();
                    }else{
                        startRecording();
                    }
                }
                break;
            case R.id.stop:
                // Disabling stop first keeps a quick second tap from calling stopRecording on a
                // recorder that is already null.
                stop.setEnabled(false);
                stopRecording();
                break;
            default:
                break;
        }

    }
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * which is caught here.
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
        // Frees the microphone if the activity is destroyed while recording.
        releaseRecorder();
        unregisterNetworkChanges();
        super.onDestroy();
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection reacts; reconnecting does not dismiss a snackbar that is already
        // showing.
        if (!isConnected) {
            showSnack();
        }
    }
    private void showSnack() {
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        // Try again dismisses the snackbar once online; otherwise it shows a new one, and nothing
        // else is retried.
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

}
