/*
 * Plays one shared audio story full screen. onCreate reads the story payload from the
 * "Share_Story" intent extra and fills the header with the poster's name, username, badges,
 * relative post time and a clickable description. When online, it prepares the story's audio URL
 * in a MediaPlayer, sizes the single progress segment to the audio length and reports the view to
 * the server. The progress view and the player are paused and resumed together on lifecycle
 * changes and touch holds, and a replay dialog appears when the segment ends. While a live room
 * name is stored in preferences, room volume is lowered during playback and restored on
 * completion, back press, close and profile taps.
 */
package fm.breakout.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import fm.breakout.app.dialogs.ClickSpan;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.Share_story;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.DeepLinkDatas;
import fm.breakout.app.restapi.Link_Click;
import fm.breakout.app.restapi.PatternEditableBuilder;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;
import fm.breakout.app.story.StoriesProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Share_Story_ViewActivity extends AppCompatActivity implements StoriesProgressView.StoriesListener, View.OnClickListener, ConnectivityReceiverListener {

    LoadingDialog loadingDialog;
    /**
     * Retrofit service built in onCreate and used by viewStory to record that the story was seen.
     */
    CallApi apiService;

    /**
     * Payload from the intent extra; every header field and the audio URL come from it, so
     * onCreate needs it to be non-null.
     */
    Share_story.Share_story_Data shareStoryData;

    /**
     * Live room event name from preferences; an empty value means no room is active, and every
     * call to setRtcEngineVolume is skipped.
     */
    String roomName = "";
    /**
     * Audio length in milliseconds, taken from the prepared player and reused as the segment
     * duration.
     */
    int duration;

    TextView tv_desc_text, tvTime, tvName, tvUName;
    ImageView iv_profile, iv_profile_lottie;
    ImageView ivClose, verifiedAcc_Image, verifyBadge_Image;

    /**
     * Fixed at 0, so the progress view is given exactly one segment.
     */
    private final int counter = 0;

    View reverse, skip;

    private MediaPlayer mediaPlayer;

    private StoriesProgressView storiesProgressView;
    /**
     * Set on touch down and in onPause, then compared with the release time in the touch listener.
     */
    long pressTime = 0L;
    /**
     * Hold threshold in milliseconds: a release later than this after the press counts as a hold
     * rather than a tap.
     */
    long limit = 500L;

    BroadcastReceiver mNetworkReceiver;

    /**
     * Schedules mUpdateTimeTask; each teardown path removes its callbacks so no pending post
     * outlives the screen.
     */
    final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_story_view);

        // getSupportActionBar must return a bar here, or requireNonNull throws before the layout
        // is filled.
        Objects.requireNonNull(getSupportActionBar()).hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(Share_Story_ViewActivity.this);

        // Watch for network connection changes
        mNetworkReceiver = new ConnectivityReceiver(Share_Story_ViewActivity.this);
        // Registered here and unregistered in onDestroy, so onNetworkConnectionChanged only fires
        // while the screen exists.
        registerNetworkBroadcastForNougat();

        // If the extra is missing, this cast yields null and the first getter call below throws.
        shareStoryData = (Share_story.Share_story_Data) getIntent().getSerializableExtra("Share_Story");
        roomName = Utils.getStringPref(getApplicationContext(), Utils.event_name);

        // Created once; playSong resets it before each play so the replay dialog can reuse the
        // same instance.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        tvName = findViewById(R.id.tvName);
        verifiedAcc_Image = findViewById(R.id.verifiedAcc_Image);
        tvUName = findViewById(R.id.tvUName);
        tvTime = findViewById(R.id.tvTime);
        iv_profile = findViewById(R.id.iv_profile);
        verifyBadge_Image = findViewById(R.id.verifyBadge_Image);
        ivClose = findViewById(R.id.ivClose);
        tv_desc_text = findViewById(R.id.tv_desc_text);

        reverse = findViewById(R.id.reverse);
        // Holding reverse or skip pauses playback. On touch down the listener returns false, so a
        // short tap still reaches onClick.
        reverse.setOnTouchListener(onTouchListener);
        skip = findViewById(R.id.skip);

        storiesProgressView = findViewById(R.id.stories);
        // counter + 1 gives one segment for the single audio clip.
        storiesProgressView.setStoriesCount(counter + 1); // <- set stories
        storiesProgressView.setStoriesListener(this);
        iv_profile_lottie = findViewById(R.id.iv_profile_lottie);

        // The same profile picture is loaded into both image views with the same corner treatment.
        Profile_size_corner.User_Profile_corner_size_10(Share_Story_ViewActivity.this, shareStoryData.getProfilePicture(), iv_profile_lottie);
        Profile_size_corner.User_Profile_corner_size_10(Share_Story_ViewActivity.this, shareStoryData.getProfilePicture(), iv_profile);

        // Both names are needed; if either is null, the field is blanked instead of showing
        // "null".
        if (shareStoryData.getFirstName() != null && shareStoryData.getLastName() != null) {
            tvName.setText(String.format("%s %s", shareStoryData.getFirstName(), shareStoryData.getLastName()));
        } else {
            tvName.setText("");
        }

        // getUserName must be non-null here; an empty name leaves the layout's default text in
        // place.
        if (!shareStoryData.getUserName().equals("")) {
            tvUName.setText(String.format("@%s", shareStoryData.getUserName()));
        }

        App.Isverified(Share_Story_ViewActivity.this, shareStoryData.getIsverified(), verifiedAcc_Image);

        if (shareStoryData.getStoryDescription() != null) {
            tv_desc_text.setText(shareStoryData.getStoryDescription());
        } else {
            tv_desc_text.setText("");
        }

        // Make mentions and links in the description clickable
        new PatternEditableBuilder().
                addPattern(getResources().getColor(R.color.progress_primary), new PatternEditableBuilder.SpannableClickedListener() {
                    @Override
                    public void onSpanClicked(String text) {
                        App.getUserData(text.substring(text.lastIndexOf("@") + 1), Share_Story_ViewActivity.this);
                    }
                }).into(tv_desc_text);

        // Wraps the text the builder just styled, so the cast to Spanned depends on the previous
        // step having left styled text in the view.
        tv_desc_text.setText(App.createClickableSpans((Spanned) tv_desc_text.getText(), new ClickSpan.OnClickListener() {
            @Override
            public void onClick(String tag) {

                // Tests run in order: the tel: and mailto: prefixes first, then /r/ before /p/,
                // /w/ and /tb/, so a link containing several markers takes the first matching
                // branch. Anything else opens as a general link.
                if (tag.startsWith("tel:")) {
                    Link_Click.Link_tel(tag, Share_Story_ViewActivity.this);
                } else if (tag.startsWith("mailto:")) {
                    Link_Click.Link_mailto(tag, Share_Story_ViewActivity.this);
                } else if (tag.contains("/r/")) {
                    try {
                        // Deep link handling is wrapped so that a bad token or decode failure is
                        // printed instead of crashing the click.
                        getDeepLinkData(tag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (tag.contains("/p/")) {
                    App.getUserData(tag.substring(tag.lastIndexOf("@") + 1), Share_Story_ViewActivity.this);
                } else if (tag.contains("/w/")) {
                    Link_Click.Link_w(tag, Share_Story_ViewActivity.this);
                } else if (tag.contains("/tb/")) {
                    Link_Click.Link_tb(tag, Share_Story_ViewActivity.this);
                } else {
                    App.getLinks(tag, Share_Story_ViewActivity.this);
                }

            }
        }));

        if (shareStoryData.getBadgeImageName() != null) {
            // Normalizes the badge name into a resource-style key, e.g. "Gold Star" becomes
            // "gold_star".
            String badge = shareStoryData.getBadgeImageName().replace(" ", "_").toLowerCase();
            App.myBadge(Share_Story_ViewActivity.this, verifyBadge_Image, badge);
        } else {
            verifyBadge_Image.setVisibility(View.INVISIBLE);
        }

        // When offline, nothing plays and the progress bar never starts; only the snackbar
        // appears.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            playSong(0);
            storiesProgressView.startStories(0); // <- start progress

            updateProgressBar();

            // Both the stored user id and the story id are parsed as int, so a non-numeric value
            // throws here.
            viewStory(Integer.parseInt(Utils.getStringPref(Share_Story_ViewActivity.this, Utils.userId)), Integer.parseInt(shareStoryData.getStoryId()));

        } else {
            showSnack();
        }

        reverse.setOnClickListener(this);
        skip.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        iv_profile.setOnClickListener(this);
        // skip also gets the hold-to-pause listener, alongside its click handler.
        skip.setOnTouchListener(onTouchListener);
    }

    @Override
    public void onNext() {

    }

    @Override
    public void onPrev() {

        finish();
    }

    @Override
    public void onComplete() {

        try {

            if (mediaPlayer != null) {

                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }

                mHandler.removeCallbacks(mUpdateTimeTask);

                storiesProgressView.pause();

                try {

                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                        mediaPlayer.pause();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                replay_story();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable dialog, so the user must pick one option: cancel finishes the activity, close
     * resumes progress and audio from where they paused, and again restarts from the beginning.
     */
    private void replay_story() {
        Dialog dialog = new Dialog(Share_Story_ViewActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_repaly_story);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout ll_again = dialog.findViewById(R.id.ll_again);

        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        ImageView iv_Close = dialog.findViewById(R.id.iv_Close);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                finish();
            }
        });

        iv_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                storiesProgressView.resume();
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        ll_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, the dialog simply closes and playback stays paused.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    playSong(0);
                    storiesProgressView.startStories(0); // <- start progress
                    updateProgressBar();
                }
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    protected void onPause() {
        super.onPause();
        pressTime = System.currentTimeMillis();
        storiesProgressView.pause();

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        storiesProgressView.resume();

        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        storiesProgressView.destroy();

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        if (!roomName.equalsIgnoreCase("")) {
            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
        }

        mHandler.removeCallbacks(mUpdateTimeTask);

        super.onBackPressed();
    }

    /**
     * Shared by reverse and skip. The press pauses playback, and the release resumes it.
     */
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    pressTime = System.currentTimeMillis();
                    storiesProgressView.pause();

                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;

                case MotionEvent.ACTION_UP:
                    long now = System.currentTimeMillis();
                    storiesProgressView.resume();

                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Consume the event only for a long press
                    return limit < now - pressTime;
            }
            return false;
        }
    };

    /**
     * Restarts the player from the story URL. prepare is synchronous, so this call blocks until
     * the stream is ready. The resulting duration sizes the progress segment, the relative post
     * time is refreshed, and room volume is lowered while the story plays. Any failure is printed,
     * and the segment keeps its previous duration.
     */
    public void playSong(int position) {

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(shareStoryData.getStoryUrl());
            mediaPlayer.prepare();
            mediaPlayer.start();

            duration = mediaPlayer.getDuration();
            storiesProgressView.setStoryDuration(duration);

            getDateTime(shareStoryData.getCreated());

            if (!roomName.equalsIgnoreCase("")) {

                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts mUpdateTimeTask on the main-thread handler after 100 ms.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private Runnable mUpdateTimeTask;

    /**
     * Reports the view with the stored access token. A 500 response shows a server alert; other
     * responses and network failures are handled silently.
     */
    private void viewStory(int userId, int storyId) {

        String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);

        apiService.viewStory(ApiClient.API_ENV, access_token, storyId, userId).enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {

                if (response.code() == 500) {

                    Utils.AlertMessage(Share_Story_ViewActivity.this, getResources().getString(R.string.server_response));

                } else if (response.isSuccessful()) {
                    AppContent appContent = response.body();
                    if (appContent != null) {
                        appContent.getStatus();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                call.cancel();
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Same teardown as a back press, followed by finish.
            case R.id.ivClose:

                storiesProgressView.destroy();

                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }

                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }

                mHandler.removeCallbacks(mUpdateTimeTask);

                finish();
                break;

            case R.id.iv_profile:

                if (shareStoryData.getUserId() != null) {

                    // A case-insensitive match with the stored user id opens the user's own
                    // profile; any other id opens UserProfileActivity with the uid and the
                    // displayed full name.
                    if (shareStoryData.getUserId().equalsIgnoreCase(Utils.getStringPref(Share_Story_ViewActivity.this, Utils.userId))) {

                        if (mediaPlayer != null) {

                            storiesProgressView.destroy();
                            mediaPlayer.release();
                            // Nulling the player makes later taps skip the teardown, so a second
                            // release is avoided.
                            mediaPlayer = null;

                            if (!roomName.equalsIgnoreCase("")) {
                                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                            }

                            mHandler.removeCallbacks(mUpdateTimeTask);

                            finish();

                        }

                        startActivity(new Intent(Share_Story_ViewActivity.this, ProfileActivity.class));
                    } else {

                        if (mediaPlayer != null) {

                            storiesProgressView.destroy();
                            mediaPlayer.release();
                            mediaPlayer = null;

                            if (!roomName.equalsIgnoreCase("")) {
                                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                            }

                            mHandler.removeCallbacks(mUpdateTimeTask);

                            finish();
                        }

                        if (shareStoryData.getUserId() != null) {
                            Intent intent = new Intent(Share_Story_ViewActivity.this, UserProfileActivity.class);
                            intent.putExtra("uid", shareStoryData.getUserId());
                            intent.putExtra("username", tvName.getText().toString().trim());
                            startActivity(intent);
                        }
                    }
                }
                break;

            case R.id.reverse:
                storiesProgressView.reverse();
                break;

            case R.id.skip:
                // Reuses onPause to stop progress and audio before offering the replay dialog.
                onPause();
                replay_story();
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void getDateTime(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

        Date date = null;

        try {
            date = inputFormat.parse(time);

            CharSequence timeAgo = null;

            if (date != null) {
                timeAgo = DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS);
            }

            tvTime.setText(timeAgo + "");

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void getDeepLinkData(String link) {

        // The token is the segment after the last '/'. It is decoded with the key before being
        // passed to DeepLinkDatas.
        String sub_deepLink = link.substring(link.lastIndexOf("/") + 1);
        String generatedLink = Link_Click.decryptStringWithKey(sub_deepLink, "DEEP_LINK_KEY_PLACEHOLDER");

        // Playback and progress are paused before the deep link is handled, so the story doesn't
        // keep running behind it.
        if (mediaPlayer.isPlaying()) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }

        storiesProgressView.pause();

        DeepLinkDatas deepLinkDatas = new DeepLinkDatas(this);
        deepLinkDatas.breakoutEvent(generatedLink);
    }

    private void registerNetworkBroadcastForNougat() {
        // Registered at runtime with CONNECTIVITY_ACTION.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered; it is caught and printed.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        // Unregisters the receiver first, then releases the progress view, the player and pending
        // posts before the framework teardown.
        unregisterNetworkChanges();

        storiesProgressView.destroy();

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        mHandler.removeCallbacks(mUpdateTimeTask);

        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            showSnack();
        }
    }

    /**
     * Indefinite snackbar. Try again dismisses it once the connection is back, otherwise it shows
     * a fresh snackbar.
     */
    private void showSnack() {

        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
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
