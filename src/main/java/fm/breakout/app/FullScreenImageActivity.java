/*
 * Shows one image full screen in a zoomable TouchImageView, loaded by Glide from the "mediaURL"
 * intent extra. The back icon finishes the activity.
 */
package fm.breakout.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import fm.breakout.app.restapi.TouchImageView;

import java.util.Objects;

public class FullScreenImageActivity extends AppCompatActivity {
    ImageView iv_back;
    TouchImageView ivTouch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        Objects.requireNonNull(getSupportActionBar()).hide();
        iv_back = findViewById(R.id.iv_back);
        ivTouch = findViewById(R.id.ivTouch);

        // Without the extra, nothing is loaded and the view stays empty.
        if (getIntent().getStringExtra("mediaURL") != null) {
            Glide.with(this)
                    .load(getIntent().getStringExtra("mediaURL"))
                    .into(ivTouch);

        }
        iv_back.setOnClickListener(view -> finish());
    }
}
