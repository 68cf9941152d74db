/*
 * Plays one user's audio stories full screen, one after another, from a JSON list cached in shared
 * preferences. A single MediaPlayer and a StoriesProgressView are kept in step through the shared
 * index counter. onCreate loads the list and binds the views; when online, setData starts
 * playback, starts the elapsed/total ticker and reports the view to the server, and the progress
 * view's onNext, onPrev and onComplete callbacks then move counter and call playSong. When the
 * signed-in user owns the stories, getUserStoryCount fills dataList with viewers for a bottom
 * sheet, and removeStory deletes the current story. Exits tear down the progress view, player and
 * ticker, and restore the live room volume that playSong lowered.
 */
package fm.breakout.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.adapters.StoryEventAdapter;
import fm.breakout.app.dialogs.ClickSpan;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.AppContent;
import fm.breakout.app.models.StoryUrl;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.Link_Click;
import fm.breakout.app.restapi.PatternEditableBuilder;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;
import fm.breakout.app.story.StoriesProgressView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;

public class StoryViewActivity extends AppCompatActivity implements StoriesProgressView.StoriesListener, View.OnClickListener, DialogInterface.OnCancelListener, ConnectivityReceiverListener {
    /**
     * Created with the activity on the main thread, so mUpdateTimeTask and its reposts run there
     * and may touch views.
     */
    final Handler mHandler = new Handler();
    /**
     * One player is reused for every story: playSong resets it before each new source. Some exit
     * paths set it to null after release, which is why later code checks for null.
     */
    private MediaPlayer mediaPlayer;
    CallApi apiService;
    /**
     * Stories being shown, decoded by loadData. counter indexes into it and its size sets the
     * number of progress segments.
     */
    List<StoryUrl.UserStory> storySaveList;
    /**
     * Length in ms of the current clip, handed to the progress view so the segment lasts exactly
     * as long as the audio.
     */
    int duration;
    LoadingDialog loadingDialog;
    CoordinatorLayout mainLayout;
    RelativeLayout relative;
    LinearLayout llstory_view, llShowCount;
    TextView view_user_count;
    /**
     * Viewers of the current story from the latest getUserStoryCount response. The same list
     * object is given to StoryViewCountAdapter, so refilling it changes what the sheet binds.
     */
    List<StoryUrl.Data> dataList = new ArrayList<>();
    BroadcastReceiver mNetworkReceiver;
    /**
     * Stored event name. When it is non-empty, playSong turns the live room volume down and the
     * exit paths set it back to room_Volume_Mex.
     */
    String roomName = "";
    BottomSheetDialog bottomSheetDialog;
    StoryViewCountAdapter storyViewCountAdapter;
    /**
     * Built by updateHandler and null before that, so updateHandler has to run before
     * updateProgressBar posts it.
     */
    private Runnable mUpdateTimeTask;
    /**
     * pressTime and limit together let a long hold on the tap areas pause playback without also
     * firing the tap's click.
     */
    long pressTime = 0L;
    long limit = 500L;
    /**
     * Viewer count from the last response; it picks which avatar layout getUserStoryCount shows.
     */
    int story_view_count = 0;
    TextView tvCount_bottom;
    TextView tvSCount;
    TextView tvName;
    TextView tvUName;
    TextView tvTime;
    TextView tv_desc_text;
    TextView tvDuration;
    private StoriesProgressView storiesProgressView;
    /**
     * Index of the story now playing, kept between 0 and storySaveList.size() - 1 by onNext and
     * onPrev.
     */
    private int counter = 0;
    CircleImageView iv_profile, imageCircleImageView, groupidiv2, groupidiv1, iv_profile_lottie;
    View reverse;
    View skip;
    LinearLayout ll_userProfile;
    ImageView iv_Share_Icon;
    ImageView ivClose;
    ImageView iv_More_menu;
    /**
     * Owner id taken from the "userid" extra; the more menu compares it with the signed-in id to
     * decide whether removal is offered.
     */
    String Current_Story_User_ID;
    ImageView verifiedAcc_Image;
    ImageView verifyBadge_Image;
    /**
     * Shared by the reverse and skip areas. Press pauses both progress and audio, and release
     * resumes both. On release it returns true only when the hold lasted longer than limit, which
     * consumes the gesture so the click listener does not step stories.
     */
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Start of the hold, compared with the release time in the ACTION_UP branch.
                    pressTime = System.currentTimeMillis();
                    storiesProgressView.pause();
                    try {
                        if (mediaPlayer.isPlaying()) {
                            if (mediaPlayer != null) {
                                mediaPlayer.pause();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false leaves the gesture with the view, so the later ACTION_UP and
                    // the click can still reach it.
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
                    // Example: down at 1000 and up at 1700 gives 700 > 500, so it returns true and
                    // no reverse or skip happens. Up at 1300 gives 300, so it returns false and
                    // the tap steps the story.
                    return limit < now - pressTime;
            }
            // Moves, cancels and other actions are not consumed.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_view);
        // requireNonNull throws at once if the theme gives no action bar, instead of failing later
        // on a null call.
        Objects.requireNonNull(getSupportActionBar()).hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Retrofit service used by the story count, view, and removal requests below.
        apiService = ApiClient.getClient().create(CallApi.class);
        loadingDialog = new LoadingDialog(this);
        // The receiver is built with this activity as its listener; it is registered next and
        // unregistered in onDestroy.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();
        // Must run before setStoriesCount and setData, since both read storySaveList.
        loadData();
        roomName = Utils.getStringPref(getApplicationContext(), Utils.event_name);
        // Created before setData because playSong uses it immediately.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mainLayout = (CoordinatorLayout) findViewById(R.id.mainLayout);
        ll_userProfile = (LinearLayout) findViewById(R.id.ll_userProfile);
        iv_Share_Icon = (ImageView) findViewById(R.id.iv_Share_Icon);
        llShowCount = (LinearLayout) findViewById(R.id.llShowCount);
        tvSCount = (TextView) findViewById(R.id.tvSCount);

        tvName = (TextView) findViewById(R.id.tvName);
        verifiedAcc_Image = (ImageView) findViewById(R.id.verifiedAcc_Image);
        tvUName = (TextView) findViewById(R.id.tvUName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        iv_profile = (CircleImageView) findViewById(R.id.iv_profile);
        verifyBadge_Image = (ImageView) findViewById(R.id.verifyBadge_Image);
        tvDuration = (TextView) findViewById(R.id.tvDuration);
        iv_More_menu = (ImageView) findViewById(R.id.iv_More_menu);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tv_desc_text = (TextView) findViewById(R.id.tv_desc_text);
        reverse = findViewById(R.id.reverse);
        // reverse gets the long-press listener here and skip gets it at the end of onCreate; both
        // also get the click listener below.
        reverse.setOnTouchListener(onTouchListener);
        skip = findViewById(R.id.skip);
        llstory_view = findViewById(R.id.llstory_view);
        view_user_count = findViewById(R.id.view_user_count);
        tvCount_bottom = findViewById(R.id.tvCount_bottom);
        imageCircleImageView = findViewById(R.id.imageCircleImageView);
        relative = findViewById(R.id.relative);
        groupidiv2 = findViewById(R.id.groupidiv2);
        groupidiv1 = findViewById(R.id.groupidiv1);
        storiesProgressView = (StoriesProgressView) findViewById(R.id.stories);
        // One progress segment per cached story. An empty cache gives zero segments, and the first
        // playSong then fails inside its own catch.
        storiesProgressView.setStoriesCount(storySaveList.size());
        storiesProgressView.setStoriesListener(this);
        iv_profile_lottie = (CircleImageView) findViewById(R.id.iv_profile_lottie);
        // Offline at start shows the retry snackbar; its action calls setData once the connection
        // is back.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            try {
                // Anything thrown while filling the header or starting playback is printed, and
                // the screen stays open.
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else showSnack();
        iv_More_menu.setOnClickListener(this);
        reverse.setOnClickListener(this);
        skip.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        llShowCount.setOnClickListener(this);
        iv_Share_Icon.setOnClickListener(this);
        ll_userProfile.setOnClickListener(this);
        skip.setOnTouchListener(onTouchListener);
    }

    /**
     * Fills the header from intent extras, then starts playback at counter if online. It is also
     * rerun by the snackbar retry, which restarts the current story.
     */
    private void setData() {
        Profile_size_corner.User_Profile_corner_size_10(StoryViewActivity.this, getIntent().getStringExtra("profile"), iv_profile_lottie);
        Profile_size_corner.User_Profile_corner_size_10(StoryViewActivity.this, getIntent().getStringExtra("profile"), iv_profile);
        if (getIntent().getStringExtra("flname") != null)
            tvName.setText(getIntent().getStringExtra("flname").trim());
        if (getIntent().getStringExtra("userName") != null)
            tvUName.setText("@" + getIntent().getStringExtra("userName").trim());
        // An "Isverified" value of "1" in any letter case shows the tick and any other value hides
        // it. A missing extra leaves the layout's own visibility.
        if (getIntent().getStringExtra("Isverified") != null) {
            if (getIntent().getStringExtra("Isverified").equalsIgnoreCase("1")) {
                verifiedAcc_Image.setVisibility(View.VISIBLE);
            } else {
                verifiedAcc_Image.setVisibility(View.GONE);
            }
        }
        if (getIntent().getStringExtra("BadgeImageName") != null) {
            // The badge name is normalised before lookup, e.g. "Gold Star" becomes "gold_star".
            // With no badge extra the image is hidden but keeps its space.
            App.myBadge(this, verifyBadge_Image, getIntent().getStringExtra("BadgeImageName").replace(" ", "_").toLowerCase());
        } else verifyBadge_Image.setVisibility(View.INVISIBLE);
        // Order matters: playSong prepares the clip and sets the segment duration before
        // startStories runs the segment, and updateHandler creates the ticker before
        // updateProgressBar posts it.
        if (Utils.isInternetAvailable(getApplicationContext())) {
            playSong(counter);
            storiesProgressView.startStories(counter);
            updateHandler();
            updateProgressBar();
            try {
                // Both ids are stored as strings. A non-numeric value skips only the view report;
                // playback has already started.
                int user_id = Integer.parseInt(Utils.getStringPref(StoryViewActivity.this, Utils.userId));
                int story_id = Integer.parseInt(storySaveList.get(counter).getStoryId());
                viewStory(user_id, story_id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else showSnack();
        // Kept for the more menu, which decides from it whether removal is offered.
        Current_Story_User_ID = getIntent().getStringExtra("userid");
        llShowCount.setVisibility(View.VISIBLE);
        // Only the owner gets a tappable viewer count, the more menu and a viewer fetch; for
        // anyone else the count row stays visible but disabled.
        if (getIntent().getStringExtra("userid").equals(Utils.getStringPref(StoryViewActivity.this, Utils.userId))) {
            llShowCount.setEnabled(true);
            iv_More_menu.setVisibility(View.VISIBLE);
            getUserStoryCount(Integer.parseInt(storySaveList.get(counter).getStoryId()));
        } else {
            llShowCount.setEnabled(false);
            iv_More_menu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNext() {
        if (Utils.isInternetAvailable(getApplicationContext())) {

            // Example with 3 stories: counter 1 plays index 2 and becomes 2. At counter 2 the test
            // 2 < 2 fails, so index 0 plays and counter resets to 0.
            if (counter < storySaveList.size() - 1) {
                // playSong is given the next index before counter moves, so counter changes only
                // after the new clip's setup is attempted.
                playSong(counter + 1);
                ++counter;

                try {
                    int user_id = Integer.parseInt(Utils.getStringPref(StoryViewActivity.this, Utils.userId));
                    int story_id = Integer.parseInt(storySaveList.get(counter).getStoryId());
                    // The view report and viewer fetch use the already advanced counter, so they
                    // describe the story that just started.
                    viewStory(user_id, story_id);
                    getUserStoryCount(Integer.parseInt(storySaveList.get(counter).getStoryId()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else {
                // Wrapping resets counter only; no view is reported and the viewer list is not
                // refreshed for the first story.
                playSong(0);
                counter = 0;
            }
        } else showSnack();
    }

    @Override
    public void onPrev() {
        if (Utils.isInternetAvailable(getApplicationContext())) {
            // counter - 1 < 0 holds only at index 0, because counter is kept non-negative.
            if ((counter - 1) < 0) {
                if (counter == 0) {
                    //====================next activity per story click=============
                    if (StoryEventAdapter.ckickToGetid >= 2) {
                        // When the adapter's static position is 2 or more, it is stepped back by
                        // one and autoNextStorary is called before this screen finishes with a
                        // slide to the right.
                        StoryEventAdapter.ckickToGetid--;
                        StoryEventAdapter.autoNextStorary();
                    }
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    playSong(storySaveList.size() - 1);
                    counter = storySaveList.size() - 1;
                }
                return;
            }
            // Example: counter 2 plays index 1 and counter becomes 1, then the viewer list is
            // fetched for that story's id.
            playSong(counter - 1);
            --counter;
            getUserStoryCount(Integer.parseInt(storySaveList.get(counter).getStoryId()));

        } else showSnack();
    }

    @Override
    public void onComplete() {
        try {
            if (mediaPlayer != null) {
                // Teardown order: stop the progress view, restore the room volume, free the
                // player, then stop the ticker so it does not read a released player.
                storiesProgressView.destroy();
                if (!roomName.equalsIgnoreCase("")) {
                    LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                }
                mediaPlayer.release();
                mHandler.removeCallbacks(mUpdateTimeTask);
                // Example: with 4 entries in the adapter's list, a position of 4 just finishes. A
                // position of 2 finishes, becomes 3, and autoNextStorary is called with a
                // slide-left transition.
                if (StoryEventAdapter.ckickToGetid >= StoryEventAdapter.lists.size()) {
                    new StoryEventAdapter().notifyDataSetChanged();
                    finish();
                } else {
                    finish();
                    StoryEventAdapter.ckickToGetid++;
                    StoryEventAdapter.autoNextStorary();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded like a touch press so pause and resume follow the same bookkeeping as a hold.
        pressTime = System.currentTimeMillis();
        storiesProgressView.pause();
        try {
            if (mediaPlayer.isPlaying()) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Also runs right after onCreate, after a share chooser and after dialogs that cover the
        // screen. start() on a player with no prepared source throws and is printed.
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

    //============================================load data========================================
    private void loadData() {
        SharedPreferences sharedPreferences = getSharedPreferences("ksoft", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("kstoryList", null);
        // The anonymous TypeToken subclass keeps the element type, so Gson builds UserStory
        // objects instead of generic maps.
        TypeToken<ArrayList<StoryUrl.UserStory>> typeToken = new TypeToken<ArrayList<StoryUrl.UserStory>>() {
        };
        storySaveList = gson.fromJson(json, typeToken.getType());
        // A missing key passes null to fromJson, which returns null, so the screen falls back to
        // an empty list.
        if (storySaveList == null) {
            storySaveList = new ArrayList<>();
        }
    }

    /**
     * Loads and starts the story at position, then shows its description, links and age. The call
     * blocks until the source is ready. Any failure, such as a bad index or unreachable audio, is
     * printed and leaves the previous text in place.
     */
    public void playSong(int position) {
        try {
            // Reset is needed before setDataSource, which the player accepts only in its idle
            // state.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(storySaveList.get(position).getStoryUrl());
            // prepare() is synchronous, so for a remote URL the UI thread waits while the audio is
            // fetched.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The clip's duration becomes the segment length. Example: a 42000 ms clip fills its
            // progress bar over 42 seconds.
            duration = mediaPlayer.getDuration();
            storiesProgressView.setStoryDuration(duration);
            tv_desc_text.setText(storySaveList.get(position).getStoryDescription());
            // Mentions are coloured and made tappable. A tap opens the user named after the last
            // "@", e.g. "@sam" gives "sam".
            new PatternEditableBuilder()
                    .addPattern(getResources().getColor(R.color.progress_primary), new PatternEditableBuilder.SpannableClickedListener() {
                        @Override
                        public void onSpanClicked(String text) {
                            App.getUserData(text.substring(text.lastIndexOf("@") + 1), StoryViewActivity.this);
                        }
                    }).into(tv_desc_text);
            // The mention pass leaves Spanned text, which the cast relies on. Remaining links are
            // wrapped and routed by scheme, then by path segment.
            tv_desc_text.setText(App.createClickableSpans((Spanned) tv_desc_text.getText(), new ClickSpan.OnClickListener() {
                @Override
                public void onClick(String link) {
                    if (link.startsWith("tel:")) {
                        Link_Click.Link_tel(link, StoryViewActivity.this);
                    } else if (link.startsWith("mailto:")) {
                        Link_Click.Link_mailto(link, StoryViewActivity.this);
                    } else {
                        // "/r/" links go to getDeepLinkData and "/p/" links open a profile from
                        // the text after the last "@". "/w/" and "/tb/" go to their Link_Click
                        // handlers, and anything else goes to App.getLinks.
                        if (link.contains("/r/")) {
                            try {
                                getDeepLinkData(link);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (link.contains("/p/")) {
                            App.getUserData(link.substring(link.lastIndexOf("@") + 1), StoryViewActivity.this);
                        } else if (link.contains("/w/")) {
                            Link_Click.Link_w(link, StoryViewActivity.this);
                        } else if (link.contains("/tb/")) {
                            Link_Click.Link_tb(link, StoryViewActivity.this);
                        } else {
                            App.getLinks(link, StoryViewActivity.this);
                        }
                    }
                }
            }));
            // Shows the story's creation time converted by Utils.covertTimeToText.
            tvTime.setText(Utils.covertTimeToText(storySaveList.get(position).getCreated()));
            // Lowers the live room audio only while a room name is stored; every exit path raises
            // it back.
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the first tick after 100 ms; from then on the runnable reposts itself.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Replaces the ticker. The old runnable is removed first, because removeCallbacks matches by
     * reference and a replaced runnable would otherwise keep reposting itself.
     */
    public void updateHandler() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mUpdateTimeTask = new Runnable() {
            public void run() {
                try {
                    // A released or unprepared player throws IllegalStateException here. The catch
                    // then skips the repost, so the loop stops by itself.
                    long totalDuration = mediaPlayer.getDuration();
                    long currentDuration = mediaPlayer.getCurrentPosition();
                    // Shows elapsed/total, e.g. 65000 and 180000 ms give "1:05/3:00".
                    tvDuration.setText(milliSecondsToTimer(currentDuration) + "/" + milliSecondsToTimer(totalDuration));
                    mHandler.postDelayed(this, 100);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Formats milliseconds as [h:]m:ss. Minutes are not zero-padded, and the hour part appears
     * only when at least one full hour has passed.
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // Example: 3725000 ms gives hours 1. The remainder is 125000, so minutes 2 and seconds 5,
        // giving "1:2:05".
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        // Seconds below 10 get a leading zero, so 5 seconds shows as "05".
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        return finalTimerString;
    }

    /**
     * Fetches who viewed story_id and, on status 1, replaces dataList and redraws the count text
     * and avatar group. Server errors show an alert, and network failure changes nothing on
     * screen.
     */
    private void getUserStoryCount(int story_id) {
        final String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        Call<StoryUrl> call = apiService.getStory(ApiClient.API_ENV, access_token, story_id);
        call.enqueue(new Callback<StoryUrl>() {
            @Override
            public void onResponse(Call<StoryUrl> call, Response<StoryUrl> response) {
                // Status 500 is checked before isSuccessful, which already excludes it; this gives
                // the server error message its own alert.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(StoryViewActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    StoryUrl storyUrl = response.body();
                    if (storyUrl != null && storyUrl.getStatus() == 1) {
                        dataList.clear();
                        dataList.addAll(storyUrl.getData());

                        // The count appears in the header and in the "Seen by" line.
                        tvSCount.setText(dataList.size() + "");
                        view_user_count.setText("Seen by " + dataList.size());

                        story_view_count = dataList.size();
                        // Avatar layout by count: more than 2 shows two avatars plus "+N", 1 shows
                        // one, 2 shows two, and 0 hides the group. Example: 5 viewers show the
                        // first two pictures and "+3".
                        if (story_view_count > 2) {
                            int newAugment = story_view_count - 2;
                            tvCount_bottom.setText("+" + newAugment);
                            if (dataList.get(0).getProfilePicture() != null) {
                                // Pictures on the cloud image prefix are cut at the last "/" and
                                // given the profile variant suffix, e.g. "a/id/orig" becomes
                                // "a/id" plus the suffix. Other URLs load unchanged, and a null
                                // picture uses the default drawable.
                                if (!dataList.get(0).getProfilePicture().contains(Utils.Cloude_Image_Prifix)) {
                                    // Each load is skipped once the activity is finishing, since
                                    // the response may arrive after the screen was closed.
                                    if (!isFinishing()) {
                                        Glide.with(StoryViewActivity.this).load(dataList.get(0).getProfilePicture()).circleCrop().error(R.drawable.profile_df).into(groupidiv1);
                                    }
                                } else {
                                    if (!isFinishing()) {
                                        Glide.with(StoryViewActivity.this).load(dataList.get(0).getProfilePicture().substring(0, dataList.get(0).getProfilePicture().lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile).circleCrop().error(R.drawable.profile_df).into(groupidiv1);
                                    }
                                }
                            } else {
                                if (!isFinishing()) {
                                    Glide.with(StoryViewActivity.this).load(R.drawable.profile_df).circleCrop().error(R.drawable.profile_df).into(groupidiv1);
                                }
                            }
                            if (dataList.get(1).getProfilePicture() != null) {
                                if (!dataList.get(1).getProfilePicture().contains(Utils.Cloude_Image_Prifix)) {
                                    if (!isFinishing()) {
                                        Glide.with(StoryViewActivity.this).load(dataList.get(1).getProfilePicture()).circleCrop().error(R.drawable.profile_df).into(groupidiv2);
                                    }
                                } else {
                                    if (!isFinishing()) {
                                        Glide.with(StoryViewActivity.this).load(dataList.get(1).getProfilePicture().substring(0, dataList.get(1).getProfilePicture().lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile).circleCrop().error(R.drawable.profile_df).into(groupidiv2);
                                    }
                                }
                            } else {
                                if (!isFinishing()) {
                                    Glide.with(StoryViewActivity.this).load(R.drawable.profile_df).circleCrop().error(R.drawable.profile_df).into(groupidiv2);
                                }
                            }
                            tvCount_bottom.setVisibility(View.VISIBLE);
                            imageCircleImageView.setVisibility(View.VISIBLE);
                            relative.setVisibility(View.VISIBLE);
                            groupidiv2.setVisibility(View.VISIBLE);
                            llstory_view.setVisibility(View.VISIBLE);
                            view_user_count.setVisibility(View.VISIBLE);
                        } else if (story_view_count == 1) {
                            if (dataList.get(0).getProfilePicture() != null) {
                                if (!dataList.get(0).getProfilePicture().contains(Utils.Cloude_Image_Prifix)) {
                                    if (!isFinishing()) {
                                        Glide.with(StoryViewActivity.this).load(dataList.get(0).getProfilePicture()).circleCrop().error(R.drawable.profile_df).into(groupidiv1);
                                    }
                                } else {
                                    if (!isFinishing()) {
                                        Glide.with(StoryViewActivity.this).load(dataList.get(0).getProfilePicture().substring(0, dataList.get(0).getProfilePicture().lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile).circleCrop().error(R.drawable.profile_df).into(groupidiv1);
                                    }
                                }
                            } else {
                                if (!isFinishing()) {
                                    Glide.with(StoryViewActivity.this).load(R.drawable.profile_df).circleCrop().error(R.drawable.profile_df).into(groupidiv1);
                                }
                            }
                            tvCount_bottom.setVisibility(View.GONE);
                            imageCircleImageView.setVisibility(View.GONE);
                            relative.setVisibility(View.GONE);
                            groupidiv2.setVisibility(View.GONE);
                            llstory_view.setVisibility(View.VISIBLE);
                            view_user_count.setVisibility(View.VISIBLE);
                        } else if (story_view_count == 2) {
                            if (dataList.get(0).getProfilePicture() != null) {
                                if (!dataList.get(0).getProfilePicture().contains(Utils.Cloude_Image_Prifix)) {
                                    if (!isFinishing()) {
                                        Glide.with(StoryViewActivity.this).load(dataList.get(0).getProfilePicture()).circleCrop().error(R.drawable.profile_df).into(groupidiv1);
                                    }
                                } else {
                                    if (!isFinishing()) {
                                        Glide.with(StoryViewActivity.this).load(dataList.get(0).getProfilePicture().substring(0, dataList.get(0).getProfilePicture().lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile).circleCrop().error(R.drawable.profile_df).into(groupidiv1);
                                    }
                                }
                            } else {
                                if (!isFinishing()) {
                                    Glide.with(StoryViewActivity.this).load(R.drawable.profile_df).circleCrop().error(R.drawable.profile_df).into(groupidiv1);
                                }
                            }
                            if (dataList.get(1).getProfilePicture() != null) {
                                if (!dataList.get(1).getProfilePicture().contains(Utils.Cloude_Image_Prifix)) {
                                    if (!isFinishing()) {
                                        Glide.with(StoryViewActivity.this).load(dataList.get(1).getProfilePicture()).circleCrop().error(R.drawable.profile_df).into(groupidiv2);
                                    }
                                } else {
                                    if (!isFinishing()) {
                                        Glide.with(StoryViewActivity.this).load(dataList.get(1).getProfilePicture().substring(0, dataList.get(1).getProfilePicture().lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile).circleCrop().error(R.drawable.profile_df).into(groupidiv2);
                                    }
                                }
                            } else {
                                if (!isFinishing()) {
                                    Glide.with(StoryViewActivity.this).load(R.drawable.profile_df).circleCrop().error(R.drawable.profile_df).into(groupidiv2);
                                }
                            }
                            imageCircleImageView.setVisibility(View.GONE);
                            relative.setVisibility(View.GONE);
                            groupidiv2.setVisibility(View.VISIBLE);
                            llstory_view.setVisibility(View.VISIBLE);
                            view_user_count.setVisibility(View.VISIBLE);
                        } else {
                            // Zero viewers: the avatar row stays in place but invisible, and the
                            // "Seen by" line is removed.
                            llstory_view.setVisibility(View.INVISIBLE);
                            view_user_count.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StoryUrl> call, Throwable t) {
                // A failed request is cancelled and the screen keeps its earlier viewer data.
                call.cancel();

            }
        });
    }

    /**
     * Records that user_id listened to story_id. The body's status is read, but the screen does
     * not change whatever the result.
     */
    private void viewStory(int user_id, int story_id) {
        final String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        Call<AppContent> call = apiService.viewStory(ApiClient.API_ENV, access_token, story_id, user_id);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                if (response.code() == 500) {
                    // Same server error handling as the viewer fetch.
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(StoryViewActivity.this, getResources().getString(R.string.server_response));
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
    public void onClick(View v) {
        switch (v.getId()) {
            // The step areas only ask the progress view to move; counter changes in the onPrev and
            // onNext callbacks.
            case R.id.reverse:
                storiesProgressView.reverse();
                break;
            case R.id.skip:
                storiesProgressView.skip();
                break;
            // Same teardown as back, then the screen closes.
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
            case R.id.iv_More_menu: {
                // BottomSheet Dialog
                pressTime = System.currentTimeMillis();
                storiesProgressView.pause();
                try {
                    if (mediaPlayer.isPlaying()) {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View bottomSheetLayout = layoutInflater.inflate(R.layout.share_story_delete_dialog, null);
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(StoryViewActivity.this, R.style.CoffeeDialog);
                bottomSheetDialog.setContentView(bottomSheetLayout);
                LinearLayout delteStory_layout = bottomSheetDialog.findViewById(R.id.llRemove_story);
                LinearLayout ll_more = bottomSheetDialog.findViewById(R.id.llShareOther);
                // Removal is offered only when the story owner equals the signed-in id, ignoring
                // case. A missing owner hides it.
                if (Current_Story_User_ID != null) {
                    if (Current_Story_User_ID.equalsIgnoreCase(Utils.getStringPref(StoryViewActivity.this, Utils.userId))) {
                        delteStory_layout.setVisibility(View.VISIBLE);
                    } else {
                        delteStory_layout.setVisibility(View.GONE);
                    }
                } else {
                    delteStory_layout.setVisibility(View.GONE);
                }
                // The confirmation cannot be cancelled by back or an outside touch. Cancel resumes
                // playback. OK removes the current story only when online, and closes the sheet
                // first.
                delteStory_layout.setOnClickListener(v1 -> {
                    {

                        //=====comman dialog==========
                        final Dialog dialog = new Dialog(StoryViewActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_comman_aleart);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView tv_title, tv_message;
                        tv_title = dialog.findViewById(R.id.tv_title);
                        tv_message = dialog.findViewById(R.id.tv_message);
                        tv_title.setText("Remove story");
                        tv_message.setText("Are you sure you want to remove this story?");
                        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
                        TextView tv_ok = dialog.findViewById(R.id.tv_ok);
                        tv_cancel.setOnClickListener(view -> {
                            storiesProgressView.resume();
                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                            }
                            dialog.dismiss();
                        });
                        tv_ok.setOnClickListener(view -> {
                            if (Utils.isInternetAvailable(getApplicationContext())) {
                                bottomSheetDialog.dismiss();
                                removeStory(Integer.parseInt(storySaveList.get(counter).getStoryId()));
                            }
                            dialog.dismiss();
                        });
                        dialog.show();
                    }

                });
                // Shares the current story's link through the system chooser, with a "flag" extra
                // of "other_story". A story without a link does nothing.
                ll_more.setOnClickListener(v1 -> {
                    if (storySaveList.get(counter).getShareableLink() != null) {
                        Intent shareintent = new Intent(Intent.ACTION_SEND);
                        shareintent.putExtra(Intent.EXTRA_TEXT, storySaveList.get(counter).getShareableLink());
                        shareintent.putExtra("flag", "other_story");
                        shareintent.setType("text/plain");
                        startActivity(Intent.createChooser(shareintent, "Share via"));
                    }
                });
                bottomSheetDialog.show();
                // Set after show(); any dismissal of the sheet resumes progress and audio.
                bottomSheetDialog.setOnDismissListener(dialog -> {
                    storiesProgressView.resume();
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                });
                break;
            }
            // Playback pauses before the chooser opens. onResume restarts it when the screen comes
            // back to the foreground.
            case R.id.iv_Share_Icon:
                if (storySaveList.get(counter).getShareableLink() != null) {
                    storiesProgressView.pause();
                    try {
                        if (mediaPlayer.isPlaying()) {
                            if (mediaPlayer != null) {
                                mediaPlayer.pause();
                            }
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent shareintent = new Intent(Intent.ACTION_SEND);
                    shareintent.putExtra(Intent.EXTRA_TEXT, storySaveList.get(counter).getShareableLink());
                    shareintent.putExtra("flag", "other_story");
                    shareintent.setType("text/plain");
                    startActivity(Intent.createChooser(shareintent, "Share via"));
                }
                break;
            // The ownership test is repeated here; when it fails the count row is hidden. For the
            // owner, the viewer list is refetched before the sheet opens.
            case R.id.llShowCount:
                if (getIntent().getStringExtra("userid") != null) {
                    if (getIntent().getStringExtra("userid").equals(Utils.getStringPref(StoryViewActivity.this, Utils.userId))) {
                        llShowCount.setVisibility(View.VISIBLE);
                        getUserStoryCount(Integer.parseInt(storySaveList.get(counter).getStoryId()));
                    } else llShowCount.setVisibility(View.GONE);
                } else llShowCount.setVisibility(View.GONE);
                // BottomSheet Dialog
                pressTime = System.currentTimeMillis();
                storiesProgressView.pause();
                try {
                    if (mediaPlayer.isPlaying()) {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // The sheet binds dataList as it stands now. The fetch started above refills the
                // same list object when its response arrives.
                LayoutInflater l1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View v1 = l1.inflate(R.layout.dialog_show_story_count, null);
                bottomSheetDialog = new BottomSheetDialog(StoryViewActivity.this, R.style.CoffeeDialog);
                bottomSheetDialog.setContentView(v1);
                RecyclerView storyList = bottomSheetDialog.findViewById(R.id.rvStoryData);
                TextView viewcount = bottomSheetDialog.findViewById(R.id.view_user_count);
                ImageView iv_remove_story = bottomSheetDialog.findViewById(R.id.iv_remove_story);
                if (viewcount != null) {
                    viewcount.setText(dataList.size() + "");
                }
                // The remove icon closes the viewer sheet and opens the removal confirmation in
                // Delete_Story.
                iv_remove_story.setOnClickListener(view -> {
                    bottomSheetDialog.dismiss();
                    Delete_Story();
                });
                storyList.setLayoutManager(new LinearLayoutManager(StoryViewActivity.this));
                // The adapter is also kept in the storyViewCountAdapter field.
                storyList.setAdapter(storyViewCountAdapter = new StoryViewCountAdapter(StoryViewActivity.this, dataList));
                bottomSheetDialog.show();
                bottomSheetDialog.setOnDismissListener(dialog -> {
                    storiesProgressView.resume();
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                });
                break;

            // Opens the owner's profile: the signed-in user's own profile screen, or the public
            // profile with uid and displayed name. When a player is still held, it is released and
            // set to null and this screen finishes first.
            case R.id.ll_userProfile:
                if (getIntent().getStringExtra("userid") != null) {
                    if (getIntent().getStringExtra("userid").equalsIgnoreCase(Utils.getStringPref(StoryViewActivity.this, Utils.userId))) {
                        if (mediaPlayer != null) {
                            storiesProgressView.destroy();
                            mediaPlayer.release();
                            // Setting the field to null makes the later null checks, such as in
                            // onDestroy, skip a second release.
                            mediaPlayer = null;
                            if (!roomName.equalsIgnoreCase("")) {
                                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
                            }
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            finish();
                        }
                        startActivity(new Intent(StoryViewActivity.this, ProfileActivity.class));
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
                        Intent intent = new Intent(StoryViewActivity.this, UserProfileActivity.class);
                        intent.putExtra("uid", getIntent().getStringExtra("userid"));
                        intent.putExtra("username", tvName.getText().toString().trim());
                        startActivity(intent);
                    }
                }
                break;


        }
    }

    // ================================= Remove story ===============================================

    public void Delete_Story() {
        pressTime = System.currentTimeMillis();
        storiesProgressView.pause();
        if (mediaPlayer.isPlaying()) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
        final Dialog dialog = new Dialog(StoryViewActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_comman_aleart);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title, tv_message;
        tv_title = dialog.findViewById(R.id.tv_title);
        tv_message = dialog.findViewById(R.id.tv_message);
        tv_title.setText("Remove story");
        tv_message.setText("Are you sure you want to remove this story?");
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_ok = dialog.findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(v -> {
            storiesProgressView.resume();
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            dialog.dismiss();
        });
        tv_ok.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(getApplicationContext())) {
                // The id comes from the story at counter when OK is tapped, so it is the story
                // that was playing when the dialog opened.
                removeStory(Integer.parseInt(storySaveList.get(counter).getStoryId()));
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Shows the loader and asks the server to delete story_id. On status 1 it releases the player,
     * stops the ticker, shows "Story Removed" and finishes. Any other body shows "Story Not
     * Removed" and keeps playing state as it was.
     */
    private void removeStory(int story_id) {
        loadingDialog.showLoadingDialog();
        final String access_token = Utils.getStringPref(getApplicationContext(), Utils.access_token);
        Call<AppContent> call = apiService.removeStory(ApiClient.API_ENV, access_token, story_id);
        call.enqueue(new Callback<AppContent>() {
            @Override
            public void onResponse(Call<AppContent> call, Response<AppContent> response) {
                // A 500 response hides the loader and shows the server error alert.
                if (response.code() == 500) {
                    loadingDialog.cancelLoading();
                    Utils.AlertMessage(StoryViewActivity.this, getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    AppContent appContent = response.body();
                    try {
                        loadingDialog.cancelLoading();
                        // The player and ticker are stopped only when the body status confirms
                        // the removal.
                        if (appContent != null && appContent.getStatus() == 1) {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mHandler.removeCallbacks(mUpdateTimeTask);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status is checked again outside the try so the toast and finish still run
                    // even if the cleanup above threw.
                    if (appContent != null && appContent.getStatus() == 1) {
                        loadingDialog.cancelLoading();
                        Toast.makeText(getApplicationContext(), "Story Removed", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Story Not Removed", Toast.LENGTH_SHORT).show();
                        loadingDialog.cancelLoading();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppContent> call, Throwable t) {
                // Network failure only hides the loader; the screen stays as it was.
                try {
                    loadingDialog.cancelLoading();
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //=====================================Pass User Profile=================================

    public void PassViewProfile(String username, String userid) {
        if (mediaPlayer != null) {
            storiesProgressView.destroy();
            mediaPlayer.release();
            mediaPlayer = null;
            bottomSheetDialog.dismiss();
            if (!roomName.equalsIgnoreCase("")) {
                LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
            }
            mHandler.removeCallbacks(mUpdateTimeTask);
            finish();
        }
        Intent intent = new Intent(StoryViewActivity.this, UserProfileActivity.class);
        intent.putExtra("uid", userid);
        intent.putExtra("username", username);
        startActivity(intent);

    }

    //=======================================View Count Adapter============================


    private class StoryViewCountAdapter extends RecyclerView.Adapter<StoryViewCountAdapter.StoryCountHolder> {
        Activity context;
        List<StoryUrl.Data> arrayList;

        /**
         * Keeps the list by reference, so it sees the activity's later changes to dataList.
         */
        public StoryViewCountAdapter(Activity context, List<StoryUrl.Data> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        @NonNull
        @Override
        public StoryCountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_story_view, parent, false);
            return new StoryCountHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final StoryCountHolder holder, final int position) {
            // A missing username or either half of the name leaves that line blank rather than
            // showing "null".
            if (arrayList.get(position).getUserName() != null) {
                holder.tv_useridtext.setText(arrayList.get(position).getUserName());
            } else holder.tv_useridtext.setText("");
            if (arrayList.get(position).getFirstName() != null && arrayList.get(position).getLastName() != null) {
                holder.tv_usernameTextid.setText(arrayList.get(position).getFirstName() + " " + arrayList.get(position).getLastName());
            } else holder.tv_usernameTextid.setText("");
            Profile_size_corner.User_Profile_corner_size_10(StoryViewActivity.this, arrayList.get(position).getProfilePicture(), holder.userImage);
            App.Isverified(StoryViewActivity.this, arrayList.get(position).getIsverified(), holder.verifiedAcc_ImageView);
            if (arrayList.get(position).getBadgeImageName() != null) {
                // Badge names are normalised the same way as in the header, e.g. "Gold Star"
                // becomes "gold_star"; without one the badge is hidden.
                App.myBadge(context, holder.verifyBadge_Image, arrayList.get(position).getBadgeImageName().replace(" ", "_").toLowerCase());
            } else {
                holder.verifyBadge_Image.setVisibility(View.INVISIBLE);
            }

            holder.viewprofiletext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes "first last" and the viewer's id to PassViewProfile, which tears down
                    // playback before starting the profile.
                    PassViewProfile(arrayList.get(position).getFirstName() + " " + arrayList.get(position).getLastName(), arrayList.get(position).getUserId());
                }
            });

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Caches the row's views once per inflated row, so binding does no lookups.
         */
        public class StoryCountHolder extends RecyclerView.ViewHolder {
            TextView tv_usernameTextid, tv_useridtext;
            ImageView userImage, verifyBadge_Image, verifiedAcc_ImageView;
            AppCompatButton viewprofiletext;

            public StoryCountHolder(@NonNull View itemView) {
                super(itemView);
                tv_usernameTextid = itemView.findViewById(R.id.tv_usernameTextid);
                tv_useridtext = itemView.findViewById(R.id.tv_useridtext);
                userImage = itemView.findViewById(R.id.userImage);
                verifyBadge_Image = itemView.findViewById(R.id.verifyBadge_Image);
                verifiedAcc_ImageView = itemView.findViewById(R.id.verifiedAcc_ImageView);
                viewprofiletext = itemView.findViewById(R.id.viewprofiletext);
            }
        }
    }

    /**
     * Handles "/r/" links. It decrypts the last path segment with the deep link key, tears down
     * playback, and broadcasts the result as the "value" extra of action "fm.app.breakout.story"
     * before finishing.
     */
    private void getDeepLinkData(String link) {
        // Takes the text after the last "/", e.g. "x/r/abc" gives "abc".
        String path = link.substring(link.lastIndexOf("/") + 1);
        String deepLinkKey = "YOUR_DEEPLINK_KEY";
        String decryptedData = Link_Click.decryptStringWithKey(path, deepLinkKey); // data is encrypted
        // Teardown runs before the broadcast so the room volume is restored and the audio stops
        // before the receiver reacts.
        storiesProgressView.destroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (!roomName.equalsIgnoreCase("")) {
            LiveRoomActivity.setRtcEngineVolume(App.room_Volume_Mex);
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
        Intent in = new Intent();
        in.setAction("fm.app.breakout.story");
        in.putExtra("value", decryptedData);
        sendBroadcast(in);
        finish();
    }

    /**
     * Registers the connectivity receiver for CONNECTIVITY_ACTION at runtime; onDestroy
     * unregisters it.
     */
    private void registerNetworkBroadcastForNougat() {
        registerReceiver(mNetworkReceiver, new IntentFilter(CONNECTIVITY_ACTION));

    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that case is printed and ignored.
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
        unregisterNetworkChanges();
        storiesProgressView.destroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) showSnack();
    }

    /**
     * Shows an indefinite no-internet snackbar. Retry checks connectivity again: if online it
     * dismisses and reruns setData from the current story, and if not it shows a fresh snackbar.
     */
    private void showSnack() {
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                getResources().getString(R.string.no_internet),
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    setData();
                } else showSnack();
            }
        });
        snackbar.show();
    }
}
