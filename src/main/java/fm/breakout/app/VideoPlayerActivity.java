/*
 * Streams a video from a URL in a VideoView with a MediaController attached, hiding the spinner
 * once the player is prepared or has failed and starting playback when prepared.
 */
package fm.breakout.app;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

/**
 * Plays the video of the "KEY_VIDEO_URI" extra (a URL) full screen with the system playback
 * controls. The spinner shows until the video is ready; the back arrow closes the screen.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    ImageView iv_back;
    VideoView videoView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        Objects.requireNonNull(getSupportActionBar()).hide();
        iv_back = findViewById(R.id.iv_back);
        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progressBar);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        // The controller is anchored to the video view so its playback bar is placed over the
        // video.
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(mp -> {
            progressBar.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            progressBar.setVisibility(View.GONE);
            // Returning false lets VideoView go on to its own error handling after the spinner is
            // hidden.
            return false;
        });
        // Set after both listeners so the prepared and error callbacks are in place before loading
        // begins.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("KEY_VIDEO_URI")));

        iv_back.setOnClickListener(view -> finish());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing when the screen leaves the foreground stops the sound from playing in the
        // background.
        videoView.pause();
    }
}
