/*
 * Records microphone audio into a file in a BreakoutRecord folder under the public Downloads
 * directory and returns the file path to the calling screen. A tap on record runs startRecording,
 * which sets up a MediaRecorder and starts a ten-minute CountDownTimer. The stop button, a back
 * press and the timer's end all go through stopRecording, which releases the recorder, restores
 * the speaker setting and can show a confirmation dialog. Confirming sets an activity result with
 * the path under the "audioF" extra and finishes. A connectivity receiver is registered in
 * onCreate and unregistered in onDestroy, and it shows a retry snackbar when the network drops.
 */
package fm.breakout.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class AudioRecordActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener {
    CoordinatorLayout mainLayout;
    BroadcastReceiver mNetworkReceiver;
    ImageView record, stop;
    TextView timer;
    int second = -1;
    CountDownTimer countDownTimer;
    MediaRecorder audioRecorder = null;
    /**
     * Full path of the current output file, set in startRecording. The back-press stop and the
     * dialog's OK button only act once it is non-null.
     */
    String recordfileName = null;
    ImageView audiogifImage;
    CircleImageView iv_profile_lottie;
    /**
     * Holds the stored event name. An empty value means the user is not in a live room, so
     * recording is allowed and the speaker setting is left alone.
     */
    String roomName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record);
        // requireNonNull makes a missing action bar fail here with a NullPointerException instead
        // of later.
        Objects.requireNonNull(getSupportActionBar()).hide();
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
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
        Profile_size_corner.User_Profile_corner_size_10(this, Utils.getStringPref(this, Utils.profilePicture), iv_profile_lottie);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, so the activity is already finishing when stopRecording
        // runs. Its isFinishing check then skips the confirmation dialog, so the file stays on
        // disk but no result is set.
        if (recordfileName != null && audioRecorder != null) {
            try {
                stopRecording();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void showTimer() {
        // Counts down 600000 ms (10 minutes) in 1000 ms steps, so the label shows the time left
        // rather than the time recorded.
        countDownTimer = new CountDownTimer(600000, 1000) {
            // Tick every second
            public void onTick(long millisUntilFinished) {
                second++;
                // Minutes are the whole minutes left and seconds are the remainder. With 125000 ms
                // left, toMinutes gives 2 and 125 - 120 gives 5 seconds, so the label shows 02:05.
                timer.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            // When the 10 minutes are up, stop recording
            public void onFinish() {
                countDownTimer.cancel();
                // Set TextView to "00:00"
                timer.setText("00:00");
                try {
                    // Reaching the limit stops the recording the same way the stop button does,
                    // including the save dialog.
                    stopRecording();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        };
        countDownTimer.start();
    }

    public void startRecording() {
        record.setVisibility(View.GONE);
        stop.setVisibility(View.VISIBLE);
        stop.setEnabled(false);
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File f = new File(path + "/BreakoutRecord");
        // mkdir creates only the last directory level. If the folder cannot be made, prepare
        // throws and the catch block below restores the idle screen.
        if (!f.exists()) {
            f.mkdir();
        }
        roomName = Utils.getStringPref(this, Utils.event_name);
        // The name starts with System.currentTimeMillis(), so successive recordings get different
        // names and don't overwrite each other.
        recordfileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/BreakoutRecord/" + System.currentTimeMillis() + "AudioRecording.mp3";
        // Stop stays disabled for 1.5 seconds after start, so the recorder runs for a short while
        // before stop() can be called on it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stop.setEnabled(true);
            }
        }, 1500);
        audiogifImage.setVisibility(View.VISIBLE);
        iv_profile_lottie.setVisibility(View.VISIBLE);
        audioRecorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, and only then prepare and start.
        audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        audioRecorder.setOutputFile(recordfileName);
        audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            // While in a live room the speakerphone is turned off for the recording. stopRecording
            // or the catch block below set it back to App.room_isSpeakerphone.
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setSpeaker(this, false);
            }
            audioRecorder.prepare();
            audioRecorder.start();
            showTimer();
        } catch (Exception e) {
            // A failure in prepare or start releases the recorder and puts the screen back in its
            // idle state without starting the timer.
            e.printStackTrace();
            audioRecorder.release();
            iv_profile_lottie.setVisibility(View.GONE);
            audiogifImage.setVisibility(View.GONE);
            record.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setSpeaker(this, App.room_isSpeakerphone);
            }
        }
    }

    private void stopRecording() throws IllegalStateException {
        try {
            // release runs in finally, so the recorder is freed even when stop throws. The
            // exception then propagates, the UI reset below is skipped, and the callers catch it.
            audioRecorder.stop();
        } finally {
            audioRecorder.release();
        }
        iv_profile_lottie.setVisibility(View.GONE);
        audiogifImage.setVisibility(View.GONE);
        record.setVisibility(View.VISIBLE);
        stop.setVisibility(View.GONE);
        // The event name is read again here instead of reusing the value from start, so the
        // speaker is restored only if the user is still in a room.
        roomName = Utils.getStringPref(this, Utils.event_name);
        if (!roomName.equalsIgnoreCase("")) {
            LiveRoomActivity.setSpeaker(this, App.room_isSpeakerphone);
        }
        // Cancelling stops onFinish from firing later and calling stopRecording a second time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timer.setText("00:00");
        }
        if (!isFinishing())
            Confirm_Dialog(getResources().getString(R.string.save_conf_audio), "");
    }

    public void Confirm_Dialog(String title, String msg) {
        Dialog dialog = new Dialog(AudioRecordActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back and outside taps cannot close it; only the two buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_comman_aleart);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_message)).setText(msg);
        TextView button1 = dialog.findViewById(R.id.tv_cancel);
        TextView button2 = dialog.findViewById(R.id.tv_ok);

        // Cancel closes the dialog but keeps the recorded file on disk and the activity open.
        button1.setOnClickListener(view -> {
            dialog.dismiss();
        });
        // OK returns the path only when a file name was set; otherwise it just closes the dialog.
        button2.setOnClickListener(view -> {
            if (recordfileName != null) {
                Intent intent = new Intent();
                intent.putExtra("audioF", recordfileName);
                setResult(RESULT_OK, intent);
                finish();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record:
                // When Utils.isInternetAvailable reports no connection, the tap does nothing.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    if (!roomName.equalsIgnoreCase("")) {
                        Toast.makeText(AudioRecordActivity.this, "You can't record audio while you are part of any live room", Toast.LENGTH_SHORT).show();
                    } else
                        startRecording();
                }

                break;
            case R.id.stop:
                // Disabled at once so a second tap cannot stop twice.
                stop.setEnabled(false);
                try {
                    stopRecording();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void registerNetworkBroadcastForNougat() {
        // Apps targeting Nougat and later receive CONNECTIVITY_ACTION only through a receiver
        // registered at runtime, so it is registered here and unregistered in onDestroy.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    protected void unregisterNetworkChanges() {
        try {
            // Unregistering a receiver that isn't registered throws IllegalArgumentException.
            // Catching it lets onDestroy still reach super.onDestroy.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps a pending onFinish from touching views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (audioRecorder != null) {
            try {
                // stop throws a RuntimeException when the recorder is not recording, for example
                // after it has already stopped. release still runs in finally.
                audioRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                audioRecorder.release();
            }
        }
        unregisterNetworkChanges();
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            showSnack();
        }
    }

    private void showSnack() {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Try again re-checks the connection. If still offline, it shows a new snackbar in
                // place of this one.
                if (Utils.isInternetAvailable(getApplicationContext())) {

                    snackbar.dismiss();
                } else
                    showSnack();

            }
        });

        snackbar.show();
    }


}
