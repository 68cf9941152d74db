/*
 * Shows the launch screen and decides which screen the app opens next. onCreate sets up the views
 * and a connectivity receiver, clears some stored preferences and then calls onNewIntent.
 * onNewIntent reads extras from the activity's intent and forwards push-notification, chat and
 * event launches straight to DashboardActivity, with a "flowdata" code and the matching ids. With
 * no matching extras it waits 2500 ms, then sends a user with no stored phone to AppIntroActivity
 * and a user with a stored FCM token to the dashboard; any other user gets a fresh token and is
 * authorized through CallAuthorize. Connectivity callbacks and the snackbar's retry action rerun
 * onNewIntent, and onDestroy releases splashHandler and the receiver.
 */
package fm.breakout.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.models.Login;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.ConnectivityReceiver;
import fm.breakout.app.restapi.UserToken;
import fm.breakout.app.restapi.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ConnectivityReceiverListener so the ConnectivityReceiver built in onCreate can report
 * network changes through onNetworkConnectionChanged.
 */
public class SplashActivity extends AppCompatActivity implements ConnectivityReceiverListener {

    TextView tv_welcome,tv_welcome_text;
    ImageView iv_gif;
    ImageView iv_logo;
    ProgressBar progressBar;
    CoordinatorLayout mainLayout;
    /**
     * Stays null until create_snackbar first runs; onNetworkConnectionChanged uses that to tell
     * whether a no-connection message was ever raised.
     */
    Snackbar snackbar;
    String mobile = "";

    CallApi apiService;

    private BroadcastReceiver mNetworkReceiver;

    /**
     * Created during field initialization with the no-argument constructor, so it posts to the
     * looper of the thread that builds the activity. It holds the delayed routing runnable, which
     * doLogin and onDestroy drop so it cannot start another screen after this one is left.
     */
    private final Handler splashHandler = new Handler();

    String welcome_text_1 = "Breakout is a space for casual, drop-in audio conversations with friends and other interesting people.";
    String welcome_text_2 = "\n\n"+"The premier social media platform for listening and connecting. "+"\n\n"+"Connect with thousands of Influencers and Business Gurus. Learn from the best. Discuss your ideas and Grow together.";
    /**
     * Built while fields initialize, through getWellComeHead, so each code point becomes a one- or
     * two-char string before onCreate runs.
     */
    String welcome_text_3 = getWellComeHead(128591)+"\n\n"+getWellComeHead(127968);
    String welcome_text_4 = "\n\n"+"Stop waiting for an Invite for ClubHouse hype. Start Networking now. "+"\n\n"+"We're working hard to get Breakout ready for launch!";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so any theme it applies is in place when the layout
        // inflates.
        App.getInstance().changeThemes();

        setContentView(R.layout.activity_splash);

        // requireNonNull throws a NullPointerException if the current theme supplies no action
        // bar, instead of failing later on hide().
        Objects.requireNonNull(getSupportActionBar()).hide();

        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired.
        mNetworkReceiver = new ConnectivityReceiver(this);
        registerNetworkBroadcastForNougat();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mobile = fm.breakout.app.restapi.Utils.getUserPhone(this);

        apiService = ApiClient.getClient().create(CallApi.class);

        mainLayout = findViewById(R.id.mainLayout);
        iv_gif = findViewById(R.id.iv_gif);
        progressBar =  findViewById(R.id.progressBar);
        tv_welcome = findViewById(R.id.tv_welcome);
        tv_welcome_text = findViewById(R.id.tv_welcome_text);
        // The format puts the converted code point in front of the greeting, giving a string of
        // the form "<symbol> Hola !".
        tv_welcome.setText(String.format("%s Hola !", getWellComeHead(127881)));
        tv_welcome_text.setText(welcome_text_1+welcome_text_2+welcome_text_4);
        // ScrollingMovementMethod lets the long joined welcome text scroll inside the TextView's
        // own bounds.
        tv_welcome_text.setMovementMethod(new ScrollingMovementMethod());
        iv_logo = findViewById(R.id.iv_logo);

        // These preference keys are removed on every creation of this screen, so later screens
        // start without the values stored under them.
        Utils.removeStringPref(this,Utils.explore);
        Utils.removeStringPref(this,Utils.upcomingList);
        Utils.removeStringPref(this,Utils.myRoomList);
        Utils.removeStringPref(this,Utils.LIVE_FEED);
        Utils.removeStringPref(this,Utils.LIVE_ACTIVITY);
        Utils.removeStringPref(this,Utils.LIVE_PAGE);
        Utils.removeStringPref(this,Utils.refreshData);
        Utils.removeStringPref(this,Utils.LIVE_PAGE_ACTIVITY);
        Utils.removeStringPref(this,Utils.EXPLORE_PAGE);

        App.app_last_time_open_chat = true;
        // Android calls onNewIntent only for intents delivered to an existing instance, so routing
        // is started here by hand. It comes last so that mainLayout and iv_gif, which routing and
        // the snackbar use, are already bound.
        onNewIntent(getIntent());
    }

    /**
     * Sends the phone number and FCM token to authorize. A 500 shows an alert and status 1 opens
     * the dashboard. Any other unsuccessful code sends the user to login. A successful response
     * whose status is not 1 leaves the splash screen as it is; a network failure shows the
     * snackbar with its retry action.
     */
    public void CallAuthorize(String strMobile, String fcmToken) {
        // Retrofit's enqueue runs the request in the background and, on Android, delivers
        // onResponse or onFailure on the main thread, so the callbacks can start activities
        // directly.
        apiService.authorize(ApiClient.API_ENV, strMobile, fcmToken).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(@NonNull Call<Login> call, @NonNull Response<Login> response) {
                // A 500 is also unsuccessful, so it is tested first; otherwise it would fall into
                // the login redirect instead of showing the alert.
                if (response.code() == 500) {

                    Utils.AlertMessage(SplashActivity.this, getResources().getString(R.string.server_response));

                } else if (response.isSuccessful()) {

                    Login obj = response.body();

                    if (obj.getStatus() == 1) {

                        String userToken = obj.getData().getAccessToken();
                        // The expiry is stored as text by concatenating with an empty string; for
                        // example, an expiresAt of 3600 is stored as "3600".
                        Utils.setUserToken(SplashActivity.this, userToken, "" + obj.getData().getExpiresAt());
                        UserToken.validateFcmToken(getApplicationContext(), fcmToken);

                        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                        // finish() takes the splash screen off the back stack, so pressing back in
                        // the dashboard does not return here.
                        finish();
                    }

                } else {
                    // Any exception from starting LoginActivity is printed and swallowed, leaving
                    // the splash screen visible.
                    try {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Login> call, @NonNull Throwable t) {
                // On failure the call is cancelled and the snackbar is shown; its retry action
                // runs routing again.
                call.cancel();
                create_snackbar();
                snackbar.show();
            }
        });
    }

    /**
     * Character.toChars returns one char for a code point up to 0xFFFF and a surrogate pair above
     * that, so the result can be two chars long. An invalid code point throws
     * IllegalArgumentException.
     */
    public String getWellComeHead(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * The single View parameter matches the signature Android uses for onClick handlers declared
     * in layouts. The pending splash runnable is cancelled first, so the timer cannot open a
     * second screen after LoginActivity.
     */
    public void doLogin(View view) {
        splashHandler.removeCallbacksAndMessages(null);
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    /**
     * Reads extras from getIntent(); the intent argument is only passed to super. Branches are
     * tried in this order: "from", "fuserID", "feventID", "notificationData", "CHID", "fhostedBY",
     * then the timed default. Each forwarding branch starts DashboardActivity and finishes. A
     * branch that hits a JSONException, or finds no target, leaves the splash showing with no
     * timer scheduled.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // bundle is null when the intent carries no extras. Every later use of it sits behind a
        // hasExtra or getStringExtra check that found an extra, so extras exist wherever it is
        // read.
        Bundle bundle = this.getIntent().getExtras();

        if (this.getIntent().hasExtra("from")) {
            if (this.getIntent().hasExtra("userId")) {
                // upcomingNotificationId is only tested for presence; the forwarded event id comes
                // from the "eventId" extra.
                if (this.getIntent().hasExtra("upcomingNotificationId")) {
                    Intent intent1 = new Intent(this, DashboardActivity.class);
                    intent1.putExtra("breakoutEID", bundle.getString("eventId"));
                    startActivity(intent1);
                    finish();
                } else {
                    try {
                        String notificationData = bundle.getString("notificationData");
                        JSONObject jsonObject = new JSONObject(notificationData);

                        // A payload with "type" is sent with flowdata "0" and one without it with
                        // flowdata "1", and a "tribeId" key replaces the user fields with tribeID.
                        // For example,
                        // {"type":..,"userID":"7","message":"hi","notificationType":"x"} yields
                        // uid "7", message "hi", notype "x" and flowdata "0". A missing key makes
                        // getString throw JSONException.
                        if (jsonObject.has("type")) {
                            Intent intent1;
                            if (jsonObject.has("tribeId")) {
                                intent1 = new Intent(getApplicationContext(), DashboardActivity.class);
                                intent1.putExtra("flowdata", "0");
                                intent1.putExtra("tribeID", jsonObject.getString("tribeId"));
                            } else {
                                String notificationUserId = jsonObject.getString("userID");
                                String notificationMessage = jsonObject.getString("message");
                                String notificationType = jsonObject.getString("notificationType");
                                intent1 = new Intent(getApplicationContext(), DashboardActivity.class);
                                intent1.putExtra("uid", notificationUserId);
                                intent1.putExtra("message", notificationMessage);
                                intent1.putExtra("notype", notificationType);
                                intent1.putExtra("flowdata", "0");
                            }
                            startActivity(intent1);
                            finish();
                        } else {
                            Intent intent1;
                            if (jsonObject.has("tribeId")) {
                                intent1 = new Intent(getApplicationContext(), DashboardActivity.class);
                                intent1.putExtra("flowdata", "1");
                                intent1.putExtra("tribeID", jsonObject.getString("tribeId"));
                            } else {
                                String notificationUserId = jsonObject.getString("userID");
                                String notificationUserName = jsonObject.getString("firstName");
                                intent1 = new Intent(getApplicationContext(), DashboardActivity.class);
                                intent1.putExtra("uid", notificationUserId);
                                intent1.putExtra("username", notificationUserName);
                                intent1.putExtra("flowdata", "1");
                            }
                            startActivity(intent1);
                            finish();
                        }
                    } catch (JSONException e) {
                        // On a JSONException no activity is started, and because the timed default
                        // branch is not reached, the splash screen stays as it is.
                        e.printStackTrace();
                    }
                }
            } else {
                // Without "userId", the payload kind is chosen by which extra is present:
                // notificationData is sent with flowdata "2", pn_channelId with flowdata "3", and
                // anything else is treated as event fields.
                if (bundle.getString("notificationData") != null) {
                    try {
                        String notificationData = bundle.getString("notificationData");
                        JSONObject jsonObject = new JSONObject(notificationData);
                        // Both the "commentsId" and the plain branches send flowdata "2"; they
                        // differ only in whether a commentsId extra is added. A "tribeId" key
                        // replaces the wall-post extras with tribeID alone.
                        if (jsonObject.has("commentsId")) {
                            Intent intent2;
                            if (jsonObject.has("tribeId")) {
                                intent2 = new Intent(getApplicationContext(), DashboardActivity.class);
                                intent2.putExtra("flowdata", "2");
                                intent2.putExtra("tribeID", jsonObject.getString("tribeId"));
                            } else {
                                String notificationWallPostId = jsonObject.getString("wallPostId");
                                String commentsId = jsonObject.getString("commentsId");
                                String notificationWallPostType = jsonObject.getString("type");
                                intent2 = new Intent(getApplicationContext(), DashboardActivity.class);
                                intent2.putExtra("NowallPostId", notificationWallPostId);
                                intent2.putExtra("commentsId", commentsId);
                                intent2.putExtra("NowallPostType", notificationWallPostType);
                                intent2.putExtra("flowdata", "2");
                            }
                            startActivity(intent2);
                            finish();
                        } else {
                            if (jsonObject.has("tribeId")) {
                                Intent intent2 = new Intent(getApplicationContext(), DashboardActivity.class);
                                intent2.putExtra("flowdata", "2");
                                intent2.putExtra("tribeID", jsonObject.getString("tribeId"));
                                startActivity(intent2);
                                finish();
                            } else {
                                String notificationWallPostId = jsonObject.getString("wallPostId");
                                String notificationWallPostType = jsonObject.getString("type");
                                Intent intent2 = new Intent(getApplicationContext(), DashboardActivity.class);
                                intent2.putExtra("NowallPostId", notificationWallPostId);
                                intent2.putExtra("NowallPostType", notificationWallPostType);
                                intent2.putExtra("flowdata", "2");
                                startActivity(intent2);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (bundle.getString("pn_channelId") != null) {
                    // The bundle's "uuid" is forwarded under "uid" and its "sender" under
                    // "CHATUNAME". This path sends flowdata "3", while the CHID path below sends
                    // "4".
                    Intent intent2 = new Intent(getApplicationContext(), DashboardActivity.class);
                    intent2.putExtra("uid", bundle.getString("uuid"));
                    intent2.putExtra("ChannelName",bundle.getString("pn_channelId"));
                    intent2.putExtra("CHATUNAME",bundle.getString("sender"));
                    intent2.putExtra("FLAG","0");
                    intent2.putExtra("flowdata", "3");
                    startActivity(intent2);
                    finish();
                }else {
                    String hostedByListJson = bundle.getString("hostedBy");
                    // Starts as an empty list so that a Gson parse exception, which is caught and
                    // printed, leaves an empty list rather than an unassigned one.
                    List<HostedBy> hostedByArrayList = new ArrayList<>();
                    try {
                        Type type = new TypeToken<List<HostedBy>>() {
                        }.getType();
                        hostedByArrayList = new Gson().fromJson(hostedByListJson, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Event event = new Event(bundle.getString("eventId"), hostedByArrayList, null, bundle.getString("eventName"),
                            bundle.getString("eventDate"), bundle.getString("eventTime"), bundle.getString("description"),
                            bundle.getString("rules"), bundle.getString("channelName"), bundle.getString("channelAccessToken"), bundle.getString("channelCreated"));
                    // Only the event id is forwarded here, not the Event object. When "eventId" is
                    // absent nothing is started and no timer is scheduled.
                    if (event.getEventId() != null) {
                        Intent intent1 = new Intent(getApplicationContext(), DashboardActivity.class);
                        intent1.putExtra("breakoutEID", bundle.getString("eventId"));
                        startActivity(intent1);
                        finish();
                    }
                }
            }

        } else if (getIntent().getStringExtra("fuserID") != null) {
            // With "feventID" present, the event takes priority over any notificationData. The
            // toast is built with the application context, so it can still appear after finish().
            if (getIntent().getStringExtra("feventID") != null) {
                Intent intent1 = new Intent(this, DashboardActivity.class);
                intent1.putExtra("breakoutEID", getIntent().getStringExtra("feventID"));
                startActivity(intent1);
                finish();
                Toast.makeText(getApplicationContext(), getIntent().getStringExtra("feventID"), Toast.LENGTH_SHORT).show();
            } else {
                // Decoded the same way as the "from" and "userId" branch above: flowdata "0" when
                // "type" is present and "1" when it is not, with "tribeId" taking priority over
                // the user fields.
                String notificationData = getIntent().getStringExtra("notificationData");
                try {
                    JSONObject jsonObject = new JSONObject(notificationData);
                    if (jsonObject.has("type")) {
                        Intent intent1;
                        if (jsonObject.has("tribeId")) {
                            intent1 = new Intent(getApplicationContext(), DashboardActivity.class);
                            intent1.putExtra("flowdata", "0");
                            intent1.putExtra("tribeID", jsonObject.getString("tribeId"));
                        } else {
                            String notificationUserId = jsonObject.getString("userID");
                            String notificationMessage = jsonObject.getString("message");
                            String notificationType = jsonObject.getString("notificationType");

                            intent1 = new Intent(getApplicationContext(), DashboardActivity.class);
                            intent1.putExtra("uid", notificationUserId);
                            intent1.putExtra("message", notificationMessage);
                            intent1.putExtra("notype", notificationType);
                            intent1.putExtra("flowdata", "0");
                        }
                        startActivity(intent1);
                        finish();
                    } else {
                        Intent intent1;
                        if (jsonObject.has("tribeId")) {
                            intent1 = new Intent(getApplicationContext(), DashboardActivity.class);
                            intent1.putExtra("flowdata", "1");
                            intent1.putExtra("tribeID", jsonObject.getString("tribeId"));
                        } else {
                            String notificationUserId = jsonObject.getString("userID");
                            String notificationUserName = jsonObject.getString("firstName");

                            intent1 = new Intent(getApplicationContext(), DashboardActivity.class);
                            intent1.putExtra("uid", notificationUserId);
                            intent1.putExtra("username", notificationUserName);
                            intent1.putExtra("flowdata", "1");
                        }
                        startActivity(intent1);
                        finish();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (getIntent().getStringExtra("feventID") != null) {
            final Intent intent1 = new Intent(this, DashboardActivity.class);
            intent1.putExtra("breakoutEID", getIntent().getStringExtra("feventID"));
            startActivity(intent1);
            finish();

        } else if (getIntent().getStringExtra("notificationData") != null) {

            // bundle is non-null here because getStringExtra has just found notificationData.
            String notificationData = bundle.getString("notificationData");
            try {
                JSONObject jsonObject = new JSONObject(notificationData);
                if (jsonObject.has("commentsId")) {
                    Intent intent1;
                    if (jsonObject.has("tribeId")) {
                        intent1 = new Intent(getApplicationContext(), DashboardActivity.class);
                        intent1.putExtra("flowdata", "2");
                        intent1.putExtra("tribeID", jsonObject.getString("tribeId"));
                    } else {
                        String notificationWallPostId = jsonObject.getString("wallPostId");
                        String commentsId = jsonObject.getString("commentsId");
                        String notificationWallPostType = jsonObject.getString("type");

                        intent1 = new Intent(getApplicationContext(), DashboardActivity.class);
                        intent1.putExtra("NowallPostId", notificationWallPostId);
                        intent1.putExtra("commentsId", commentsId);
                        intent1.putExtra("NowallPostType", notificationWallPostType);
                        intent1.putExtra("flowdata", "2");
                    }
                    startActivity(intent1);
                    finish();


                } else {
                    // A "tribeId" or a wallPostId with its type is attached, and flowdata is "2"
                    // either way.
                    final Intent intent1 = new Intent(getApplicationContext(), DashboardActivity.class);
                    if (jsonObject.has("tribeId")) {
                        intent1.putExtra("tribeID", jsonObject.getString("tribeId"));
                        intent1.putExtra("flowdata", "2");
                    } else {
                        String notificationWallPostId = jsonObject.getString("wallPostId");
                        String notificationWallPostType = jsonObject.getString("type");
                        intent1.putExtra("NowallPostId", notificationWallPostId);
                        intent1.putExtra("NowallPostType", notificationWallPostType);
                        intent1.putExtra("flowdata", "2");
                    }
                    startActivity(intent1);
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (getIntent().getStringExtra("CHID") != null) {
            // The chat extras are renamed from CHUID and CSENDER to the keys the pn_channelId path
            // also uses; only the flowdata value, "4", differs.
            final Intent intent1 = new Intent(getApplicationContext(), DashboardActivity.class);
            intent1.putExtra("uid", getIntent().getStringExtra("CHUID"));
            intent1.putExtra("ChannelName",getIntent().getStringExtra("CHID"));
            intent1.putExtra("CHATUNAME",getIntent().getStringExtra("CSENDER"));
            intent1.putExtra("FLAG","0");
            intent1.putExtra("flowdata", "4");
            startActivity(intent1);
            finish();
        } else if (getIntent().getStringExtra("fhostedBY") != null) {
            // Unlike the "from" path, this branch forwards the whole Event as "EventData".
            // putExtra accepts it only because Event is Serializable or Parcelable. A missing
            // "feventID" still opens the dashboard, just without event extras.
            String hostedByListJson = getIntent().getStringExtra("fhostedBY");
            List<HostedBy> hostedByArrayList = new ArrayList<>();
            try {
                Type type = new TypeToken<List<HostedBy>>() {
                }.getType();
                hostedByArrayList = new Gson().fromJson(hostedByListJson, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Event event = new Event(getIntent().getStringExtra("feventID"), hostedByArrayList, null, getIntent().getStringExtra("eventName"),
                    getIntent().getStringExtra("eventDate"), getIntent().getStringExtra("eventTime"), getIntent().getStringExtra("description"),
                    getIntent().getStringExtra("rules"), getIntent().getStringExtra("channelName"), getIntent().getStringExtra("channelAccessToken"), getIntent().getStringExtra("channelCreated"));
            if (event.getEventId() != null) {
                final Intent intent1 = new Intent(getApplicationContext(), DashboardActivity.class);
                intent1.putExtra("EventData", event);
                intent1.putExtra("breakoutEID", getIntent().getStringExtra("feventID"));
                startActivity(intent1);
                finish();
            } else {
                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                finish();
            }
        } else {
            // Without internet nothing is scheduled here. Routing reruns from
            // onNetworkConnectionChanged(true) only if a snackbar already exists, or from the
            // snackbar's retry action.
            if (Utils.isInternetAvailable(getApplicationContext())) {
                // Glide loads the background drawable into iv_gif while the 2500 ms delay runs.
                Glide.with(getApplicationContext()).load(getDrawable(R.drawable.homesreen_bg)).into(iv_gif);
                splashHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String user_phone = Utils.getUserPhone(getApplicationContext());
                        // An empty stored phone means no signed-in user, so the app intro opens
                        // instead of the dashboard.
                        if (!user_phone.equals("")) {
                            String fcmToken = fm.breakout.app.restapi.Utils.getStringPref(SplashActivity.this, Utils.fcmToken);
                            // A stored FCM token skips the server call and goes directly to the
                            // dashboard. Without one, a token is fetched from Firebase and
                            // CallAuthorize stores a new access token before opening the
                            // dashboard.
                            if (!fcmToken.equals("")) {
                                UserToken.validateFcmToken(getApplicationContext(), fcmToken);

                                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
                                finish();
                            } else {
                                FirebaseMessaging.getInstance().getToken()
                                        .addOnCompleteListener(task -> {
                                            // A failed token task returns without navigating, so
                                            // the splash screen stays until the user acts.
                                            if (!task.isSuccessful()) {
                                                return;
                                            }
                                            String deviceToken = task.getResult();
                                            CallAuthorize(user_phone, deviceToken);
                                        });
                            }
                        } else {
                            Intent intent = new Intent(getApplicationContext(), AppIntroActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, 2500);
            }
        }
    }

    private void registerNetworkBroadcastForNougat() {
        // CONNECTIVITY_ACTION broadcasts reach the ConnectivityReceiver, which calls back into
        // onNetworkConnectionChanged.
        registerReceiver(mNetworkReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the exception is caught so onDestroy still reaches super.onDestroy.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending routing runnable so it cannot start an activity from a destroyed one.
        // The receiver is unregistered before super.onDestroy.
        splashHandler.removeCallbacksAndMessages(null);
        unregisterNetworkChanges();
        super.onDestroy();
    }

    /**
     * Callback will be called when there are change
     * in network connectivity
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Each disconnect builds a fresh snackbar, replacing the field, and shows it.
        if (!isConnected) {
            create_snackbar();
            if (Utils.IsNotNull(snackbar))
                snackbar.show();

        } else {
            // On reconnect, routing reruns only if a snackbar was created earlier by a disconnect
            // or a failed call. A connected callback with no snackbar does nothing.
            if (Utils.IsNotNull(snackbar)) {
                snackbar.dismiss();
                onNewIntent(getIntent());
            }
        }
    }

    private void create_snackbar() {
        // Anchored to mainLayout with LENGTH_INDEFINITE, so the message stays until dismiss() is
        // called. Each call replaces the previous instance in the field.
        snackbar = Snackbar.make(mainLayout, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry checks connectivity again: when online it dismisses and reruns routing,
                // and otherwise it builds and shows a new snackbar so the retry action stays
                // available.
                if (Utils.isInternetAvailable(getApplicationContext())) {
                    snackbar.dismiss();
                    onNewIntent(getIntent());

                } else {
                    create_snackbar();
                    snackbar.show();
                }
            }
        });
    }
}
