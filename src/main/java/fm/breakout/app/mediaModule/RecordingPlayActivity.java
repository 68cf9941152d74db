/*
 * onCreate fills in the labels, wires the player's listeners and starts an asynchronous prepare
 * behind the loading dialog. The prepared listener sets the seek bar's range and calls play, which
 * starts the once-a-second tick. The completion and error listeners stop that tick and reset the
 * button. The prepared flag gates the play button and seeking, and onDestroy stops the tick before
 * releasing the player.
 */
package fm.breakout.app.mediaModule;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.filepicker.utils.TimeUtils;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.HostedBy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Replays the recording of a finished room, the Event of the "PastEventData" extra: its name and
 * hosts, play/pause and a seek bar with the elapsed and total time. Callers refuse to open it while
 * the user is in a live room. Playback stops when the screen closes.
 */
public class RecordingPlayActivity extends AppCompatActivity {
    ImageView iv_back, ivPlayPause;
    TextView tvEventName, tvHostedBy, tvCurrentTime, tvTotalTime;
    SeekBar seekBar;
    LoadingDialog loadingDialog;
    MediaPlayer mediaPlayer;
    /**
     * Set only by the prepared listener and cleared by the error listener. While it is false, taps
     * on the play button and on the seek bar do nothing.
     */
    boolean prepared = false;
    /**
     * Created with the activity on the main thread, so the tick runs there and can touch the
     * views.
     */
    final Handler mHandler = new Handler();

    // Moves the seek bar and the elapsed time along once a second while playing.
    private final Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Both values are in milliseconds, because the maximum is set from getDuration. For a
            // 90 000 ms recording at 30 s, the progress is 30000 out of 90000.
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            tvCurrentTime.setText(TimeUtils.getDuration(mediaPlayer.getCurrentPosition()));
            // Reposts itself; the chain stops only when removeCallbacks is called.
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_play);
        Objects.requireNonNull(getSupportActionBar()).hide();
        loadingDialog = new LoadingDialog(RecordingPlayActivity.this);

        iv_back = findViewById(R.id.iv_back);
        ivPlayPause = findViewById(R.id.ivPlayPause);
        tvEventName = findViewById(R.id.tvEventName);
        tvHostedBy = findViewById(R.id.tvHostedBy);
        tvCurrentTime = findViewById(R.id.tvCurrentTime);
        tvTotalTime = findViewById(R.id.tvTotalTime);
        seekBar = findViewById(R.id.seekBar);

        // The extra must be present and hold an Event, because its name is read on the next line.
        Event event = (Event) getIntent().getSerializableExtra("PastEventData");
        tvEventName.setText(event.getEventName());
        if (event.getHostedBy() != null) {
            List<String> hosts = new ArrayList<>();
            for (HostedBy host : event.getHostedBy()) {
                // Each host becomes "first last", and the hosts are joined with ", ", for example
                // "A B, C D". When the host list is null, the label is left as the layout has it.
                hosts.add(host.getFirstName() + " " + host.getLastName());
            }
            tvHostedBy.setText(getString(R.string.recording_hosted_by, TextUtils.join(", ", hosts)));
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(mp -> {
            loadingDialog.cancelLoading();
            prepared = true;
            seekBar.setMax(mp.getDuration());
            tvTotalTime.setText(TimeUtils.getDuration(mp.getDuration()));
            // Playback starts as soon as preparation ends, with no tap needed.
            play();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            mHandler.removeCallbacks(mUpdateTimeTask);
            ivPlayPause.setImageResource(android.R.drawable.ic_media_play);
            // Rewinds so that the next tap on play starts from the beginning. The tick is removed
            // first, so the bar stays at 0.
            mp.seekTo(0);
            seekBar.setProgress(0);
            tvCurrentTime.setText(TimeUtils.getDuration(0));
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            loadingDialog.cancelLoading();
            prepared = false;
            mHandler.removeCallbacks(mUpdateTimeTask);
            ivPlayPause.setImageResource(android.R.drawable.ic_media_play);
            Toast.makeText(getApplicationContext(), getString(R.string.recording_cannot_play), Toast.LENGTH_SHORT).show();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            loadingDialog.showLoadingDialog();
            mediaPlayer.setDataSource(event.getRecordingUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.cancelLoading();
            Toast.makeText(getApplicationContext(), getString(R.string.recording_cannot_play), Toast.LENGTH_SHORT).show();
        }

        ivPlayPause.setOnClickListener(view -> {
            if (prepared) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    ivPlayPause.setImageResource(android.R.drawable.ic_media_play);
                } else {
                    play();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser keeps the tick's own setProgress calls from seeking the player back to
                // where it already is.
                if (fromUser && prepared) {
                    mediaPlayer.seekTo(progress);
                    tvCurrentTime.setText(TimeUtils.getDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        iv_back.setOnClickListener(view -> finish());
    }

    private void play() {
        mediaPlayer.start();
        ivPlayPause.setImageResource(android.R.drawable.ic_media_pause);
        // Removing the tick before posting it keeps repeated play calls from running two tick
        // chains at once.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.post(mUpdateTimeTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tick is removed before release so a pending run cannot query a released player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        loadingDialog.cancelLoading();
        mediaPlayer.release();
    }
}
