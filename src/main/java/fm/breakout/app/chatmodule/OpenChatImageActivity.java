package fm.breakout.app.chatmodule;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.files.PNFileUrlResult;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.restapi.TouchImageView;

import java.util.Objects;

/**
 * Shows a chat image full screen with pinch zoom. The "fileUrl" extra is loaded as it is; a
 * message that carries no URL has it looked up in PubNub from "channelName", "FileName" and
 * "FileID", as the chat bubbles do. The back arrow closes the screen.
 */
public class OpenChatImageActivity extends AppCompatActivity {
    ImageView iv_back;
    TouchImageView ivTouch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same two views as the full-screen image of a post.
        setContentView(R.layout.activity_full_screen_image);
        Objects.requireNonNull(getSupportActionBar()).hide();
        iv_back = findViewById(R.id.iv_back);
        ivTouch = findViewById(R.id.ivTouch);
        iv_back.setOnClickListener(view -> finish());

        String fileUrl = getIntent().getStringExtra("fileUrl");
        if (App.IsNotNull(fileUrl)) {
            loadImage(fileUrl);
        } else {
            App.getInstance();
            App.pubNub = App.getPubNub(this);
            App.pubNub.getFileUrl().channel(getIntent().getStringExtra("channelName"))
                    .fileName(getIntent().getStringExtra("FileName"))
                    .fileId(getIntent().getStringExtra("FileID"))
                    .async(new PNCallback<PNFileUrlResult>() {
                        @Override
                        public void onResponse(PNFileUrlResult result, PNStatus status) {
                            // Glide has to be called on the main thread; on an error nothing shows.
                            if (!status.isError()) {
                                runOnUiThread(() -> loadImage(result.getUrl()));
                            }
                        }
                    });
        }
    }

    private void loadImage(String url) {
        if (!isDestroyed()) {
            Glide.with(this)
                    .load(url)
                    .error(R.drawable.ic_loader_image)
                    .into(ivTouch);
        }
    }
}
