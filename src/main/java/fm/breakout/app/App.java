/*
 * Serves as the process-wide application object and a grab bag of static helpers that many screens
 * call. onCreate starts Firebase, App Check, Crashlytics, messaging and Stripe, then registers
 * lifecycle callbacks. Those callbacks add FCM push registration for chat channels on PubNub when
 * an activity starts or resumes, and remove it when the activity pauses. Static fields carry
 * audio-room state, realtime-database references with their listeners, and the PubNub clients, so
 * they outlive any one screen. Link taps flow from linkClickTextView through createClickableSpans
 * and ClickSpan, are routed by URL path marker, and end in Link_Click or one of the getLinks
 * variants that add tracking parameters.
 */
package fm.breakout.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNLogVerbosity;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.enums.PNReconnectionPolicy;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;
import com.pubnub.api.models.consumer.push.PNPushRemoveChannelResult;
import com.stripe.android.PaymentConfiguration;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.autocomplete.Autocomplete;
import fm.breakout.app.autocomplete.AutocompleteCallback;
import fm.breakout.app.autocomplete.CharPolicy;
import fm.breakout.app.autocomplete.UserPresenter;
import fm.breakout.app.chatmodule.CustomData;
import fm.breakout.app.dialogs.ClickSpan;
import fm.breakout.app.inter_face.CallReceiverCheck;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.Followus;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.models.ProfanityList;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.Link_Click;
import fm.breakout.app.restapi.PatternEditableBuilder;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.socket.client.Socket;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Android creates this class from the manifest, so onCreate runs once per process before any
 * activity. Its static members are reachable from anywhere through the class name, and its
 * instance members through getInstance.
 */
public class App extends MultiDexApplication {
    /**
     * Assigned the system-created instance near the end of onCreate; getInstance returns whatever
     * is stored here at the time of the call.
     */
    private static App singleton = null;
    public static String room_TrandingTag = "";
    public static boolean room_isAudioStatus = false;
    public static boolean room_isSpeakerphone = true;
    public static String room_selfAudioStatus = "";
    public static String room_selfUserId = "";
    public static String room_selfUserType = "";
    /**
     * Passed to adjustPlaybackSignalVolume in joinChannel_Agora, so every remote stream plays at
     * this level. By comparison, the user's own uid gets 100 there.
     */
    public static Integer room_Volume_Mex = 200;
    public static Integer room_Volume_0 = 0;
    public static List<String> user_spake = new ArrayList<>();
    public static List<String> user_spake_name = new ArrayList<>();
    public static boolean room_isInvication_title = true;
    public static boolean room_on = true;
    /**
     * Overwritten by every getPnConfiguration call, so it always holds the configuration built
     * most recently, not a fixed one.
     */
    public static PNConfiguration pnConfiguration = null;
    public static String room_Speakup_Yes = "YES";
    public static String room_Speakup_no = "NO";
    public static boolean room_start_Recording_dialog_show = false;
    public static Pattern userNamePatten = Pattern.compile("\\@(\\w+\\.?+\\w+)");
    public static int user_Interest_Setting_count = 0;

    /**
     * Each pair of reference and listener is static, so it survives the screen that created it. A
     * Firebase listener can only be detached from the same reference it was added to.
     */
    public static DatabaseReference room_mDatabase = null;
    public static DatabaseReference room_mDatabase_details = null;
    public static ValueEventListener room_DetailsListener = null;
    public static ChildEventListener room_EventChildListener = null;

    /**
     * The home-feed group mirrors the room group above, but it keeps two value listeners instead
     * of a value listener and a child listener.
     */
    public static DatabaseReference Home_mDatabase = null;
    public static DatabaseReference Home_mDatabase_details = null;
    public static ValueEventListener Home_DetailsListener = null;
    public static ValueEventListener Home_EventListener = null;

    /**
     * A third group used for the live-room listing. It is kept apart from Home_mDatabase, so
     * detaching one group leaves the other's listeners attached.
     */
    public static DatabaseReference Home_mDatabase_live_room = null;
    public static DatabaseReference Home_mDatabase_details_live_room = null;
    public static ValueEventListener Home_DetailsListener_live_room = null;
    public static ValueEventListener Home_EventListener_live_room = null;

    public static boolean isFirstTime = true;
    public static String pubnubPublishKey = "YOUR_PUBNUB_PUBLISH_KEY";
    public static String pubnubSubscribeKey = "YOUR_PUBNUB_SUBSCRIBE_KEY";
    public static String pubnubSecretKey = "";
    /**
     * Replaced by each getPubNub call, and Add_Notification calls getPubNub once per channel it
     * registers, so this field points at the newest client.
     */
    public static PubNub pubNub = null;
    /**
     * Used only by Remove_Notification. It is built on first use and then kept, unlike pubNub,
     * which is rebuilt.
     */
    private static PubNub pushPubNub = null;
    public static boolean ChatRefresh = true;
    public static String user_Online = "Online";
    public static String user_Away = "Away";
    public static String user_Offline = "Offline";
    public static String user_Current_ID = "";
    public static boolean app_last_time_open_chat = false;
    /**
     * Default JSON object holding the social-profile keys (twitter and its counters, facebook,
     * linkedin), each with a blank value.
     */
    public static String socialLinks = "{\"twitter\":\"\",\"twitter_follower\":\"\",\"twitter_following\":\"\",\"twitter_verified\":\"\",\"twitter_ufname\":\"\",\"facebook\":\"\",\"facebook_user_name\":\"\",\"linkedin\":\"\"}";
    public static boolean userName_screen = false;
    public static boolean getOtp_screen = false;
    FirebaseAnalytics firebaseAnalytics;
    FirebaseAppCheck firebaseAppCheck;
    /**
     * The event this App instance records as joined; only the getter and setter below touch it.
     */
    Event joinedEventChannel;
    Activity activity;
    public static CallReceiverCheck callReceiverCheck;

    public static Socket ioSocket;

    /**
     * Cleared in onActivityStopped.
     */
    private static boolean isForeground;
    public static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;

    /**
     * Returns the instance stored by onCreate. If called before that, it constructs and stores a
     * plain App, which onCreate later replaces with the system instance.
     */
    public static App getInstance() {
        if (singleton == null) {
            singleton = new App();
        }
        return singleton;
    }

    /**
     * Finds link-like runs in text, collects them, and calls Link_Click.Link_Check on each one
     * with activity-feed tracking parameters. The pattern needs no scheme, so "ab cd" yields two
     * items. The last character cannot be one of . , ; : ! ?, so "abc." yields "abc".
     */
    public static ArrayList getLinks(String text, Context context) {
        ArrayList links = new ArrayList();
        String regex = "\\(?\\b[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            String urlStr = m.group();
            String item = "";
            // A run wrapped in parentheses loses one outer pair: "(abc)" matches as a whole,
            // because ')' is allowed as the last character, and becomes "abc".
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                item = urlStr.substring(1, urlStr.length() - 1);
            } else {
                item = urlStr;
            }
            links.add(item);
            // The tracking parameters join with '&' when the item already has a query string and
            // with '?' otherwise, so "a?x=1" opens as
            // "a?x=1&utm_source=activityfeed&utm_medium=breakout&utm_campaign=android".
            Link_Click.Link_Check(item + (item.contains("?") ? "&" : "?") + "utm_source=activityfeed" + "&utm_medium=breakout" + "&utm_campaign=android", context);
        }

        return links;
    }

    /**
     * Same extraction and Link_Check call as getLinks; only utm_source differs, set to audioroom
     * here.
     */
    public static ArrayList getLinkRoom(String text, Context context) {
        ArrayList links = new ArrayList();
        String regex = "\\(?\\b[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            String urlStr = m.group();
            String item = "";
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                item = urlStr.substring(1, urlStr.length() - 1);
            } else {
                item = urlStr;
            }
            links.add(item);
            Link_Click.Link_Check(item + (item.contains("?") ? "&" : "?") + "utm_source=audioroom" + "&utm_medium=breakout" + "&utm_campaign=android", context);
        }

        return links;
    }

    /**
     * Same extraction and Link_Check call as getLinks, with utm_source set to chat.
     */
    public static ArrayList getChatLink(String text, Context context) {
        ArrayList links = new ArrayList();
        String regex = "\\(?\\b[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            String urlStr = m.group();
            String item = "";
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                item = urlStr.substring(1, urlStr.length() - 1);
            } else {
                item = urlStr;
            }
            links.add(item);
            Link_Click.Link_Check(item + (item.contains("?") ? "&" : "?") + "utm_source=chat" + "&utm_medium=breakout" + "&utm_campaign=android", context);
        }

        return links;
    }

    /**
     * Same extraction as getLinks, but each item goes to Link_Check unchanged, with no tracking
     * parameters added.
     */
    public static ArrayList getLinkProfile(String text, Context context) {
        ArrayList links = new ArrayList();
        String regex = "\\(?\\b[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            String urlStr = m.group();
            String item = "";
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                item = urlStr.substring(1, urlStr.length() - 1);
            } else {
                item = urlStr;
            }
            links.add(item);
            Link_Click.Link_Check(item, context);
        }

        return links;
    }

    /**
     * Copies the text into a SpannableString and swaps each URLSpan for a ClickSpan with the same
     * URL, range and flags. The tapped URL then reaches clickListener instead of the URLSpan. Text
     * with no URLSpan comes back as an unchanged copy.
     */
    public static Spannable createClickableSpans(Spanned inputString, ClickSpan.OnClickListener clickListener) {
        SpannableString str = new SpannableString(inputString);
        URLSpan[] spans = str.getSpans(0, str.length(), URLSpan.class);
        URLSpan span;
        ClickSpan clickSpan;
        for (int i = 0, len = spans.length; i < len; i++) {
            span = spans[i];
            // Start, end and flags are read before removeSpan, because once a span is removed its
            // start and end read as -1.
            int start = str.getSpanStart(span);
            int end = str.getSpanEnd(span);
            int flags = str.getSpanFlags(span);
            str.removeSpan(span);

            // Reusing the old flags keeps the new span's inclusive and exclusive behavior at its
            // edges the same as the URLSpan it replaces.
            clickSpan = new ClickSpan(span.getURL(), clickListener);
            str.setSpan(clickSpan, start, end, flags);
        }
        return str;
    }

    /**
     * Fills date_post from a yyyy-MM-dd string and time_post from a hh:mm:ss string, each in its
     * own try block, so a bad date still lets the time be shown and the reverse. Both formats use
     * the device's default locale and time zone.
     */
    public static void dateTimeFormat(String date_txt, TextView date_post, String str_time, TextView time_post, Context context) {

        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
        SimpleDateFormat sdf_time = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        // Today is formatted with the same "MMM dd, yy" pattern as the parsed date, so "Today" is
        // chosen by comparing the two strings case-insensitively rather than by comparing Date
        // objects.
        String crDate = new SimpleDateFormat("MMM dd, yy").format(today);
        Date dt = null;
        String date = "";
        Date time = null;
        try {
            dt = sdf1.parse(date_txt);
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("MMM dd, yy");
            date = simpleDateformat.format(dt);

            // A matching string means the same calendar day, because the pattern drops the time of
            // day.
            if (crDate.equalsIgnoreCase(date)) {
                date_post.setText("Today");
            } else {
                date_post.setText(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Parsed with the 12-hour "hh" field and shown as "hh:mm a" in upper case, so
            // "09:30:00" is shown as "09:30 AM".
            time = sdf.parse(str_time);
            time_post.setText(sdf_time.format(time).toUpperCase());
            // The time is stored back in HH:mm:ss form only when parsing succeeds.
            Utils.setStringPref(context, Utils.my_room_event_time, new SimpleDateFormat("HH:mm:ss").format(time));
        } catch (Exception e) {
            // On a failed time parse, the date label is overwritten with the raw time followed by
            // " / ", replacing the date set above.
            date_post.setText(str_time + " / ");
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh configuration on every call and stores it in pnConfiguration. The UUID is the
     * saved user id, so clients built from this configuration identify as the signed-in user.
     */
    public static PNConfiguration getPnConfiguration(Context context) {
        String userId = Utils.getStringPref(context, Utils.userId);
        pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey(pubnubSubscribeKey);
        pnConfiguration.setPublishKey(pubnubPublishKey);
        // Up to 10 reconnection attempts, spaced under the linear policy.
        pnConfiguration.setMaximumReconnectionRetries(10);
        pnConfiguration.setReconnectionPolicy(PNReconnectionPolicy.LINEAR);
        pnConfiguration.setOrigin(System.getProperty("breakout.pubnub.origin"));
        // TLS is turned on only when the breakout.pubnub.origin system property is absent. Setting
        // that property both changes the origin and turns secure connections off.
        pnConfiguration.setSecure(System.getProperty("breakout.pubnub.origin") == null);
        pnConfiguration.setLogVerbosity(PNLogVerbosity.BODY);
        pnConfiguration.setUuid(userId);
        return pnConfiguration;
    }

    /**
     * Creates a new client from a new configuration on each call and stores it in pubNub. The
     * client pubNub held before is not shut down here.
     */
    public static PubNub getPubNub(Context context) {
        pnConfiguration = getPnConfiguration(context);
        pubNub = new PubNub(pnConfiguration);
        return pubNub;
    }

    /**
     * Sets a label and an icon for the three known room types, choosing the dark or light icon
     * with ThemeCheck. Any other type leaves both views as they were; a null type throws, since
     * switching on a null String throws NullPointerException.
     */
    public static void CheckRoomType(Activity activity, String Type, TextView txttype, ImageView img_type) {
        switch (Type) {
            case "public":
                txttype.setText(activity.getApplicationContext().getResources().getString(R.string.global_room));
                if (ThemeCheck(activity)) {
                    img_type.setImageResource(R.drawable.ic_globe_dark);
                } else
                    img_type.setImageResource(R.drawable.ic_globe_light);
                break;
            case "private":
                txttype.setText(activity.getApplicationContext().getResources().getString(R.string.private_room));
                if (ThemeCheck(activity)) {
                    img_type.setImageResource(R.drawable.ic_private_dark);
                } else
                    img_type.setImageResource(R.drawable.ic_private_light);
                break;
            case "social":
                txttype.setText(activity.getApplicationContext().getResources().getString(R.string.social_room));
                if (ThemeCheck(activity)) {
                    img_type.setImageResource(R.drawable.ic_social_dark);
                } else
                    img_type.setImageResource(R.drawable.ic_social_light);
                break;
        }
    }

    /**
     * Configures audio on the engine first, then joins the event's channel, so the settings are in
     * force from the moment of joining. The user joins as a broadcaster with their local stream
     * muted, so nothing is sent until something unmutes it.
     */
    public static void joinChannel_Agora(RtcEngine mRtcEngine, Event mEventData, Activity activity) {

        mRtcEngine.enableAudio();
        mRtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY, 4);
        mRtcEngine.setHighQualityAudioParameters(true, true, true);
        mRtcEngine.adjustPlaybackSignalVolume(App.room_Volume_Mex);

        mRtcEngine.setEnableSpeakerphone(true);
        // Joining as a broadcaster with the stream muted lets the user take the speaker role later
        // without rejoining.
        mRtcEngine.muteLocalAudioStream(true);
        // Reports volume every 1000 ms with a smoothing factor of 3, and the final true includes
        // the local user's voice in the reports.
        mRtcEngine.enableAudioVolumeIndication(1000, 3, true);
        mRtcEngine.enableLocalAudio(true);
        mRtcEngine.enableAudioQualityIndication(true);
        // The saved user id must be numeric: it is parsed to an int here and again for
        // joinChannel, and a non-numeric id throws NumberFormatException before the join.
        mRtcEngine.adjustUserPlaybackSignalVolume(Integer.parseInt(Utils.getStringPref(activity, Utils.userId)), 100);
        mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);

        ChannelMediaOptions options = new ChannelMediaOptions();
        options.autoSubscribeAudio = true;
        options.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        options.audioDelayMs = 0;
        options.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
        // Uses the token and channel name carried by the event, and the same numeric user id as
        // the uid.
        mRtcEngine.joinChannel(mEventData.getChannelAccessToken(), mEventData.getChannelName(), Integer.parseInt(Utils.getStringPref(activity, Utils.userId)), options);

    }

    /**
     * Only UI_MODE_NIGHT_YES returns true; the NO and UNDEFINED cases both give false.
     */
    public static boolean ThemeCheck(Activity activity) {
        boolean night = false;
        // The mask isolates the night bits of uiMode, so the other configuration flags in it don't
        // affect the switch.
        int nightModeFlags = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                night = true;
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                night = false;
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                night = false;
                break;
        }
        return night;
    }

    /**
     * Turns a time token into relative text such as "5 minutes ago", with minute resolution. The
     * token goes through Utils.getDateCurrentTimeZone, which must return yyyy-MM-dd HH:mm:ss text
     * for the parse to succeed.
     */
    public static String ChatTimeToken(Long time_token) {
        String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date DueDate = null;
        try {
            // A null token becomes the text "null" and fails parseLong; the catch then leaves
            // DueDate null, and requireNonNull below throws.
            String time_24_hour = Utils.getDateCurrentTimeZone(Long.parseLong(String.valueOf(time_token)));
            DueDate = sdf.parse(time_24_hour);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any gap under one minute, measured against the current time, renders as zero minutes.
        time = String.valueOf(DateUtils.getRelativeTimeSpanString(Objects.requireNonNull(DueDate).getTime(), Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS));
        // The zero-minute text is replaced with "Just Now"; every other value is returned as
        // produced.
        if (time.equals("0 minutes ago")) {
            return "Just Now";
        } else {
            return time;
        }
    }

    /**
     * Returns the token as formatted by Utils.getDateCurrentTimeZone. A null or unparseable token
     * is caught and gives the empty initial value.
     */
    public static String ChatTime(Long time_token) {
        String time = "";
        try {
            time = Utils.getDateCurrentTimeZone(Long.parseLong(String.valueOf(time_token)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Masks listed words in a message and returns the result; null input returns an empty string.
     * The list is rebuilt on every call, and tokens are compared exactly and case-sensitively.
     * Punctuation stuck to a word keeps that token from matching, but another bare token with the
     * same word still masks it: "bad, bad" gives "****, ****".
     */
    public static String BadWordRemove(String message) {
        String text = message;
        if (text != null && text != "") {
            List<String> text_filterWord = new ArrayList<String>();
            ArrayList<String> profanityListAll = new ProfanityList().getProfanityListAll();
            // Splits on runs of whitespace. A token that matched and was masked earlier finds
            // nothing left to replace on a later pass, so repeated words are harmless.
            List<String> text_word = new ArrayList<String>(Arrays.asList(text.split("\\s+")));
            if (!text.trim().equals("")) {
                for (int i = 0; i < text_word.size(); i++) {
                    // contains performs an exact match against the list, so a capitalized "Bad" is
                    // not masked unless the list holds that exact form.
                    if (profanityListAll.contains(text_word.get(i))) {
                        // Every occurrence of the word is masked, but not text inside longer
                        // words. With "bad" listed, "bad, badge" becomes "****, badge". The mask is
                        // always four asterisks, whatever the word's length.
                        text = text.replaceAll("(?<![\\p{L}\\p{N}])" + Pattern.quote(text_word.get(i)) + "(?![\\p{L}\\p{N}])", "****");
                    }
                }
            }
        } else {
            text = "";
        }


        return text;
    }

    /**
     * Attaches an '@'-triggered popup to editText that offers users from UserPresenter. The popup
     * background follows ThemeCheck, while the theme flag is passed to the presenter separately.
     * Picking a user rewrites the typed mention in place.
     */
    public static void setupMentionsAutocomplete(Activity activity, EditText editText, boolean theme) {
        Drawable background = null;
        float elevation = 1F;

        if (ThemeCheck(activity)) {
            background = activity.getDrawable(R.drawable.user_post_shape_night);
        } else {
            background = activity.getDrawable(R.drawable.user_post_shape);
        }
        CharPolicy charPolicy = new CharPolicy('@');
        UserPresenter presenter = new UserPresenter(activity, theme);
        AutocompleteCallback<Followus.UserData> callback = new AutocompleteCallback<Followus.UserData>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, Followus.UserData item) {
                // Null means the cursor is not inside an '@' query, so the click is left unhandled
                // and false is returned.
                int[] range = CharPolicy.getQueryRange(editable);
                if (range == null) return false;
                try {
                    int start = range[0];
                    int end = range[1];

                    String itemString = item.getUserName() + " ";
                    // The range starts after the '@', so start - 1 takes in the trigger. The
                    // trigger and the partial name are replaced by the user name plus a trailing
                    // space, which ends the query.
                    editable.replace(start - 1, end, itemString);
                    editable.setSpan(
                            new StyleSpan(Typeface.NORMAL),
                            start - 1,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public void onPopupVisibilityChanged(boolean shown) {

            }
        };

        Autocomplete.<Followus.UserData>on(editText)
                .with(elevation)
                .with(background)
                .with(charPolicy)
                .with(presenter)
                .with(callback)
                .build();
    }

    /**
     * Deletes one notification channel: the chat channel when type is true, otherwise the default
     * channel. Both ids come from string resources.
     */
    public static void RemoveNotification(Activity activity, boolean type) {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (type) {
            notificationManager.deleteNotificationChannel(activity.getString(R.string.default_notification_channel_id_chat));
        } else {
            notificationManager.deleteNotificationChannel(activity.getString(R.string.default_notification_channel_id));
        }

    }

    /**
     * Each reaction key is accepted in lower case or with a capital first letter; any other key or
     * spelling leaves the image unchanged. Dark and light drawables are chosen by ThemeCheck.
     */
    public static void emojiSet(String key, ImageView img, Activity activity) {
        if (ThemeCheck(activity)) {
            switch (key) {
                case "love":
                case "Love":
                    img.setImageResource(R.drawable.iv_emoji_dark_heart);
                    break;
                case "like":
                case "Like":
                    img.setImageResource(R.drawable.iv_emoji_dark_like);
                    break;
                case "Conffeti":
                case "conffeti":
                    img.setImageResource(R.drawable.iv_emoji_dark_party);
                    break;
                case "Rocket":
                case "rocket":
                    img.setImageResource(R.drawable.iv_emoji_dark_rocket);
                    break;
                case "Smiley":
                case "smiley":
                    img.setImageResource(R.drawable.iv_emoji_dark_hahah);
                    break;
                case "Clap":
                case "clap":
                    img.setImageResource(R.drawable.iv_emoji_dark_clap);
                    break;
            }
        } else {
            switch (key) {
                case "love":
                case "Love":
                    img.setImageResource(R.drawable.iv_emoji_light_heart);
                    break;
                case "like":
                case "Like":
                    img.setImageResource(R.drawable.iv_emoji_light_like);
                    break;
                case "Conffeti":
                case "conffeti":
                    img.setImageResource(R.drawable.iv_emoji_light_party);
                    break;
                case "Rocket":
                case "rocket":
                    img.setImageResource(R.drawable.iv_emoji_light_rocket);
                    break;
                case "Smiley":
                case "smiley":
                    img.setImageResource(R.drawable.iv_emoji_light_hahah);
                    break;
                case "Clap":
                case "clap":
                    img.setImageResource(R.drawable.iv_emoji_light_clap);
                    break;
            }
        }
    }

    /**
     * Looks up a drawable named "z_badges_" followed by Badge at run time, so badge "gold" loads
     * z_badges_gold.
     */
    public static void myBadge(Activity activity, ImageView imageView, String Badge) {
        String uri = "z_badges_" + Badge;
        int imageResource = activity.getResources().getIdentifier(uri, "drawable", activity.getPackageName());
        // getIdentifier returns 0 when no drawable has that name.
        if (imageResource != 0) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(activity.getApplicationContext()).load(imageResource).circleCrop().into(imageView);
        } else {
            // INVISIBLE instead of GONE, so the row keeps the badge's space when no drawable
            // exists.
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes links in textView tappable in two passes. The first pass marks patterns in the
     * progress_primary color and opens the profile named after the last '@'. The second pass
     * reroutes URL spans through ClickSpan to the router below. links selects which getLinks
     * variant handles URLs that match no app path.
     */
    public static void linkClickTextView(Activity activity, TextView textView, String links) {
        new PatternEditableBuilder().
                addPattern(activity.getResources().getColor(R.color.progress_primary), new PatternEditableBuilder.SpannableClickedListener() {
                    @Override
                    public void onSpanClicked(String text) {
                        if (Utils.isInternetAvailable(activity.getApplicationContext())) {
                            getUserData(text.substring(text.lastIndexOf("@") + 1), activity);
                        }
                    }
                }).into(textView);

        // The cast requires textView to hold spanned text at this point; a plain String would
        // throw ClassCastException.
        textView.setText(createClickableSpans((Spanned) textView.getText(), new ClickSpan.OnClickListener() {
            @Override
            public void onClick(String text) {
                if (Utils.isInternetAvailable(activity.getApplicationContext())) {
                    // Every branch sits inside the connectivity check, so offline taps do nothing.
                    // tel: and mailto: are matched before any path test.
                    if (text.startsWith("tel:")) {
                        Link_Click.Link_tel(text, activity);
                    } else if (text.startsWith("mailto:")) {
                        Link_Click.Link_mailto(text, activity);
                    } else {
                        // The path markers are tested in the order /a/, /r/, /p/, /w/, /tb/, and
                        // the first one found wins: a URL containing both /r/ and /p/ goes to
                        // getDeepLinkData.
                        if (text.contains("/a/")) {
                            if (Utils.isInternetAvailable(activity.getApplicationContext())) {
                                // While an event name is saved and LiveRoomActivity's engine
                                // exists, a toast is shown instead of opening the /a/ link. Either
                                // condition failing lets the link through.
                                if (!Utils.getStringPref(activity, Utils.event_name).equals("")) {
                                    if (LiveRoomActivity.mRtcEngine != null) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.audio_stop_hook_play), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Link_a must return digits; any other text throws
                                        // NumberFormatException when parsed.
                                        Link_Click.getUserStoryCount(Integer.parseInt(Link_Click.Link_a(text)), activity);
                                    }
                                } else {
                                    Link_Click.getUserStoryCount(Integer.parseInt(Link_Click.Link_a(text)), activity);
                                }
                            }
                        } else if (text.contains("/r/")) {
                            Link_Click.getDeepLinkData(text, activity);
                        } else if (text.contains("/p/")) {
                            getUserData(text.substring(text.lastIndexOf("@") + 1), activity);
                        } else if (text.contains("/w/")) {
                            Link_Click.Link_w(text, activity);
                        } else if (text.contains("/tb/")) {
                            Link_Click.Link_tb(text, activity);
                        } else {
                            // An unknown or null-free unmatched value of links falls to getLinks,
                            // so the activity-feed tracking source is the default.
                            switch (links) {
                                case "getLinkProfile":
                                    App.getLinkProfile(text, activity);
                                    break;
                                case "getChatLink":
                                    App.getChatLink(text, activity);
                                    break;
                                case "getLinkRoom":
                                    App.getLinkRoom(text, activity);
                                    break;
                                default:
                                    App.getLinks(text, activity);
                                    break;
                            }

                        }

                    }
                }
            }
        }));

    }

    /**
     * Compares name with the saved user name ignoring case. A match opens the user's own
     * ProfileActivity with no extras; anything else opens UserProfileActivity with the name in the
     * "username" extra.
     */
    public static void getUserData(String name, Activity activity) {
        Intent intent;
        if (name.equalsIgnoreCase(Utils.getStringPref(activity, Utils.userName))) {
            intent = new Intent(activity, ProfileActivity.class);
        } else {
            intent = new Intent(activity, UserProfileActivity.class);
            intent.putExtra("username", name);
        }
        activity.startActivity(intent);
    }

    /**
     * Shows the badge only for "1". Any other value, or one that Utils.IsNotNull rejects, hides it
     * with GONE, so the badge takes no space.
     */
    public static void Isverified(Activity activity, String verified, ImageView badge) {
        if (Utils.IsNotNull(verified)) {
            if (verified.equalsIgnoreCase("1")) {
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a row of up to three speaker avatars plus a count badge. An empty list changes
     * nothing. Two hosts use imgSecond and imgThird, and one host uses imgThird only, so the
     * avatars fill from the right.
     */
    public static void speakerLiveList_withoutName(List<HostedBy> hostedBies, Activity context, CircleImageView imgThird, CircleImageView imgSecond, CircleImageView imgFirst, RelativeLayout spakerCountLayout, TextView moreTxt, TextView tvSpakerCount, int totalCount) {
        if (hostedBies.size() != 0) {
            // With four or more hosts, three pictures are loaded but imgFirst is hidden, and the
            // badge takes its place showing size minus 2. Five hosts show "+3".
            if (hostedBies.size() >= 4) {
                Profile_size_corner.Speakers_corner(context, hostedBies.get(0).getProfilePicture(), imgFirst);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(1).getProfilePicture(), imgSecond);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(2).getProfilePicture(), imgThird);

                tvSpakerCount.setText("+" + (hostedBies.size() - 2));
                int count = 0;
                if (totalCount != 0) {
                    // The extra-people text uses totalCount minus the list size: five hosts with
                    // totalCount 8 give "& 3" and the plural string. A totalCount of 0 falls to
                    // the generic string.
                    count = totalCount - hostedBies.size();
                } else {
                    count = 0;
                    tvSpakerCount.setText("+" + (hostedBies.size() - 2));
                }
                if (count != 0) {
                    moreTxt.setText("& " + count + " " + context.getString(R.string.more_people_discussion_others_are));
                } else {
                    moreTxt.setText(context.getResources().getString(R.string.more_people_discussion_are));
                }
                spakerCountLayout.setVisibility(View.VISIBLE);
                imgThird.setVisibility(View.VISIBLE);
                imgSecond.setVisibility(View.VISIBLE);
                imgFirst.setVisibility(View.GONE);
            } else if (hostedBies.size() == 3) {
                Profile_size_corner.Speakers_corner(context, hostedBies.get(0).getProfilePicture(), imgFirst);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(1).getProfilePicture(), imgSecond);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(2).getProfilePicture(), imgThird);
                moreTxt.setText(context.getResources().getString(R.string.more_people_discussion_are));
                spakerCountLayout.setVisibility(View.GONE);
                imgThird.setVisibility(View.VISIBLE);
                imgSecond.setVisibility(View.VISIBLE);
                imgFirst.setVisibility(View.VISIBLE);
            } else if (hostedBies.size() == 2) {
                // With two hosts the pictures shift right, into imgSecond and imgThird, and the
                // leftmost slot is hidden.
                Profile_size_corner.Speakers_corner(context, hostedBies.get(0).getProfilePicture(), imgSecond);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(1).getProfilePicture(), imgThird);
                imgFirst.setVisibility(View.GONE);
                spakerCountLayout.setVisibility(View.GONE);
                moreTxt.setText(context.getResources().getString(R.string.more_people_discussion_are));
                imgThird.setVisibility(View.VISIBLE);
                imgSecond.setVisibility(View.VISIBLE);
            } else {
                imgSecond.setVisibility(View.GONE);
                imgFirst.setVisibility(View.GONE);
                spakerCountLayout.setVisibility(View.GONE);
                imgThird.setVisibility(View.VISIBLE);
                // A single host uses the singular "is" string; every larger list uses the plural
                // ones.
                Profile_size_corner.Speakers_corner(context, hostedBies.get(0).getProfilePicture(), imgThird);
                moreTxt.setText(context.getResources().getString(R.string.more_people_discussion_is));
            }
        }
    }

    /**
     * Same avatar layout as speakerLiveList_withoutName, but it names the first host in
     * tvSpakerCount and puts the plus count in moreTxt. totalCount does not change any text it
     * sets.
     */
    public static void speakerLiveList_withoutNameReplay(List<HostedBy> hostedBies, Activity context, CircleImageView imgThird, CircleImageView imgSecond, CircleImageView imgFirst, RelativeLayout spakerCountLayout, TextView moreTxt, TextView tvSpakerCount, int totalCount) {
        if (hostedBies.size() != 0) {
            if (hostedBies.size() >= 4) {
                Profile_size_corner.Speakers_corner(context, hostedBies.get(0).getProfilePicture(), imgFirst);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(1).getProfilePicture(), imgSecond);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(2).getProfilePicture(), imgThird);
                // For four or more hosts, the count is the list size minus 2, so four hosts give
                // "+2" and the label "First Last and +2 hosted".
                int count = hostedBies.size() - 2;
                moreTxt.setText("+" + count);
                if (totalCount != 0) {
                    hostedBies.size();
                } else {
                    moreTxt.setText("+" + (hostedBies.size() - 2));
                }

                spakerCountLayout.setVisibility(View.VISIBLE);
                imgThird.setVisibility(View.VISIBLE);
                imgSecond.setVisibility(View.VISIBLE);
                imgFirst.setVisibility(View.GONE);
                String Spakername = hostedBies.get(0).getFirstName() + " " + hostedBies.get(0).getLastName() + " and +" + count + " hosted";
                tvSpakerCount.setText(Spakername);
            } else if (hostedBies.size() == 3) {
                Profile_size_corner.Speakers_corner(context, hostedBies.get(0).getProfilePicture(), imgFirst);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(1).getProfilePicture(), imgSecond);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(2).getProfilePicture(), imgThird);
                spakerCountLayout.setVisibility(View.GONE);
                imgThird.setVisibility(View.VISIBLE);
                imgSecond.setVisibility(View.VISIBLE);
                imgFirst.setVisibility(View.VISIBLE);
                String Spakername = hostedBies.get(0).getFirstName() + " " + hostedBies.get(0).getLastName() + "and +2 hosted";
                tvSpakerCount.setText(Spakername);
            } else if (hostedBies.size() == 2) {
                Profile_size_corner.Speakers_corner(context, hostedBies.get(0).getProfilePicture(), imgSecond);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(1).getProfilePicture(), imgThird);
                imgFirst.setVisibility(View.GONE);
                spakerCountLayout.setVisibility(View.GONE);
                imgThird.setVisibility(View.VISIBLE);
                imgSecond.setVisibility(View.VISIBLE);
                String Spakername = hostedBies.get(0).getFirstName() + " " + hostedBies.get(0).getLastName() + "and +1 hosted";
                tvSpakerCount.setText(Spakername);
            } else {
                imgSecond.setVisibility(View.GONE);
                imgFirst.setVisibility(View.GONE);
                spakerCountLayout.setVisibility(View.GONE);
                imgThird.setVisibility(View.VISIBLE);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(0).getProfilePicture(), imgThird);
                tvSpakerCount.setText(hostedBies.get(0).getFirstName() + " " + hostedBies.get(0).getLastName());
            }
        }
    }

    /**
     * Fills the avatar row and, optionally, a names line and an extra-people line. Name picks
     * between up to three comma-joined names and all hosts joined after the branches; type shows
     * or hides moreTxt. The avatar placement per size matches speakerLiveList_withoutName.
     */
    public static void speakerLiveList_withName(List<HostedBy> hostedBies, Activity context, CircleImageView imgThird, CircleImageView imgSecond, CircleImageView imgFirst, RelativeLayout spakerCountLayout, TextView moreTxt, TextView tvSpakerCount, TextView speakerName, boolean type, boolean Name, int totalCount) {
        if (hostedBies.size() != 0) {
            if (hostedBies.size() > 3) {
                Profile_size_corner.Speakers_corner(context, hostedBies.get(0).getProfilePicture(), imgFirst);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(1).getProfilePicture(), imgSecond);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(2).getProfilePicture(), imgThird);
                if (Name) {
                    // This branch runs only when the first three hosts all have non-null name
                    // parts. Otherwise the first of those three with both parts non-null is shown
                    // on its own; if none has, speakerName is left unchanged.
                    if (hostedBies.get(0).getFirstName() != null && hostedBies.get(0).getLastName() != null && hostedBies.get(1).getFirstName() != null && hostedBies.get(1).getLastName() != null && hostedBies.get(2).getFirstName() != null && hostedBies.get(2).getLastName() != null) {
                        List<String> strings = new ArrayList<String>();
                        strings.clear();
                        // The loop stops after index 2, and hosts with an empty first or last name
                        // are skipped, so at most three names are collected.
                        for (int x = 0; x < hostedBies.size(); x++) {
                            if (hostedBies.get(x).getFirstName().length() != 0 && hostedBies.get(x).getLastName().length() != 0) {
                                strings.add(hostedBies.get(x).getFirstName() + " " + hostedBies.get(x).getLastName());
                            }
                            if (x == 2) {
                                break;
                            }
                        }
                        // Reversed, then joined with a comma and no space, so hosts A B, C D and E
                        // F show as "E F,C D,A B", matching the right-to-left avatar order.
                        Collections.reverse(strings);
                        String speakersName = TextUtils.join(",", strings);
                        speakerName.setText(speakersName);
                    } else if (hostedBies.get(0).getFirstName() != null && hostedBies.get(0).getLastName() != null) {
                        String speakersName = hostedBies.get(0).getFirstName() + " " + hostedBies.get(0).getLastName();
                        speakerName.setText(speakersName);
                    } else if (hostedBies.get(1).getFirstName() != null && hostedBies.get(1).getLastName() != null) {
                        String speakersName = hostedBies.get(1).getFirstName() + " " + hostedBies.get(1).getLastName();
                        speakerName.setText(speakersName);
                    } else if (hostedBies.get(2).getFirstName() != null && hostedBies.get(2).getLastName() != null) {
                        String speakersName = hostedBies.get(2).getFirstName() + " " + hostedBies.get(2).getLastName();
                        speakerName.setText(speakersName);
                    }
                }
                tvSpakerCount.setText("+" + (hostedBies.size() - 2));
                spakerCountLayout.setVisibility(View.VISIBLE);
                imgThird.setVisibility(View.VISIBLE);
                imgSecond.setVisibility(View.VISIBLE);
                imgFirst.setVisibility(View.GONE);
                int count = 0;
                // For three or more hosts, the extra count is totalCount minus 3, whatever the
                // list size, and a totalCount of 3 or less gives 0. With totalCount 5 that is "&
                // 2" and the plural string; with exactly 1 it is the singular "others_is" string.
                if (totalCount != 0 && totalCount > 3) {
                    count = totalCount - 3;
                }
                if (type) {
                    // A count below 1 falls back to the generic plural text.
                    if (!(count < 1)) {
                        if (count != 0) {
                            if (count == 1) {
                                moreTxt.setText("& " + count + " " + context.getString(R.string.more_people_discussion_others_is));
                            } else {
                                moreTxt.setText("& " + count + " " + context.getString(R.string.more_people_discussion_others_are));
                            }
                        } else {
                            moreTxt.setText(context.getResources().getString(R.string.more_people_discussion_are));
                        }
                    } else {
                        moreTxt.setText(context.getResources().getString(R.string.more_people_discussion_are));
                    }
                    moreTxt.setVisibility(View.VISIBLE);
                } else {
                    moreTxt.setVisibility(View.GONE);
                }
            } else if (hostedBies.size() == 3) {
                Profile_size_corner.Speakers_corner(context, hostedBies.get(0).getProfilePicture(), imgFirst);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(1).getProfilePicture(), imgSecond);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(2).getProfilePicture(), imgThird);
                if (Name) {
                    if (hostedBies.get(0).getFirstName() != null && hostedBies.get(0).getLastName() != null && hostedBies.get(1).getFirstName() != null && hostedBies.get(1).getLastName() != null && hostedBies.get(2).getFirstName() != null && hostedBies.get(2).getLastName() != null) {
                        List<String> strings = new ArrayList<String>();
                        strings.clear();
                        for (int x = 0; x < hostedBies.size(); x++) {
                            if (hostedBies.get(x).getFirstName().length() != 0 && hostedBies.get(x).getLastName().length() != 0) {
                                strings.add(hostedBies.get(x).getFirstName() + " " + hostedBies.get(x).getLastName());
                            }
                            if (x == 2) {
                                break;
                            }
                        }
                        Collections.reverse(strings);
                        String speakersName = TextUtils.join(",", strings);
                        speakerName.setText(speakersName);
                    } else if (hostedBies.get(0).getFirstName() != null && hostedBies.get(0).getLastName() != null) {
                        String speakersName = hostedBies.get(0).getFirstName() + " " + hostedBies.get(0).getLastName();
                        speakerName.setText(speakersName);
                    } else if (hostedBies.get(1).getFirstName() != null && hostedBies.get(1).getLastName() != null) {
                        String speakersName = hostedBies.get(1).getFirstName() + " " + hostedBies.get(1).getLastName();
                        speakerName.setText(speakersName);
                    } else if (hostedBies.get(2).getFirstName() != null && hostedBies.get(2).getLastName() != null) {
                        String speakersName = hostedBies.get(2).getFirstName() + " " + hostedBies.get(2).getLastName();
                        speakerName.setText(speakersName);
                    }
                }
                spakerCountLayout.setVisibility(View.GONE);
                imgThird.setVisibility(View.VISIBLE);
                imgSecond.setVisibility(View.VISIBLE);
                imgFirst.setVisibility(View.VISIBLE);
                int count = 0;
                if (totalCount != 0 && totalCount > 3) {
                    count = totalCount - 3;
                }
                if (type) {
                    if (!(count < 1)) {
                        if (count != 0) {
                            if (count == 1) {
                                moreTxt.setText("& " + count + " " + context.getString(R.string.more_people_discussion_others_is));
                            } else {
                                moreTxt.setText("& " + count + " " + context.getString(R.string.more_people_discussion_others_are));
                            }
                        } else {
                            moreTxt.setText(context.getResources().getString(R.string.more_people_discussion_are));
                        }
                    } else {
                        moreTxt.setText(context.getResources().getString(R.string.more_people_discussion_are));
                    }
                    moreTxt.setVisibility(View.VISIBLE);
                } else {
                    moreTxt.setVisibility(View.GONE);
                }
            } else if (hostedBies.size() == 2) {
                Profile_size_corner.Speakers_corner(context, hostedBies.get(0).getProfilePicture(), imgSecond);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(1).getProfilePicture(), imgThird);
                if (Name) {
                    if (hostedBies.get(0).getFirstName() != null && hostedBies.get(0).getLastName() != null && hostedBies.get(1).getFirstName() != null && hostedBies.get(1).getLastName() != null) {
                        List<String> strings = new ArrayList<String>();
                        strings.clear();
                        // With two hosts the loop stops after index 1, so both names are
                        // collected, then reversed and joined as above.
                        for (int x = 0; x < hostedBies.size(); x++) {
                            if (hostedBies.get(x).getFirstName().length() != 0 && hostedBies.get(x).getLastName().length() != 0) {
                                strings.add(hostedBies.get(x).getFirstName() + " " + hostedBies.get(x).getLastName());
                            }
                            if (x == 1) {
                                break;
                            }
                        }
                        Collections.reverse(strings);
                        String speakersName = TextUtils.join(",", strings);
                        speakerName.setText(speakersName);
                    }
                }
                imgFirst.setVisibility(View.GONE);
                spakerCountLayout.setVisibility(View.GONE);

                imgThird.setVisibility(View.VISIBLE);
                imgSecond.setVisibility(View.VISIBLE);
                int count = 0;
                // For two hosts the extra count is totalCount minus 2, and it stays 0 unless
                // totalCount exceeds 2.
                if (totalCount != 0 && totalCount > 2) {
                    count = totalCount - hostedBies.size();
                }
                if (type) {
                    if (!(count < 1)) {
                        if (count != 0) {
                            if (count == 1) {
                                moreTxt.setText("& " + count + " " + context.getString(R.string.more_people_discussion_others_is));
                            } else {
                                moreTxt.setText("& " + count + " " + context.getString(R.string.more_people_discussion_others_are));
                            }
                        } else {
                            moreTxt.setText(context.getResources().getString(R.string.more_people_discussion_are));
                        }
                    } else {
                        moreTxt.setText(context.getResources().getString(R.string.more_people_discussion_are));
                    }
                    moreTxt.setVisibility(View.VISIBLE);
                } else {
                    moreTxt.setVisibility(View.GONE);
                }
            } else {
                imgSecond.setVisibility(View.GONE);
                imgFirst.setVisibility(View.GONE);
                spakerCountLayout.setVisibility(View.GONE);
                imgThird.setVisibility(View.VISIBLE);
                Profile_size_corner.Speakers_corner(context, hostedBies.get(0).getProfilePicture(), imgThird);
                if (Name) {
                    // A single host is named only when both parts are non-null and non-empty;
                    // otherwise speakerName is cleared.
                    if (hostedBies.get(0).getFirstName() != null && hostedBies.get(0).getLastName() != null && !(hostedBies.get(0).getFirstName().length() == 0) && !(hostedBies.get(0).getLastName().length() == 0)) {
                        String Speakersname = hostedBies.get(0).getFirstName() + " " + hostedBies.get(0).getLastName();
                        speakerName.setText(Speakersname);
                    } else {
                        speakerName.setText("");
                    }
                }
                int count = 0;
                // For one host the extra count is totalCount minus 1, and the fallbacks use the
                // singular "is" string instead of "are".
                if (totalCount != 0 && totalCount > 1) {
                    count = totalCount - hostedBies.size();
                }
                if (type) {
                    if (!(count < 1)) {
                        if (count != 0) {
                            if (count == 1) {
                                moreTxt.setText("& " + count + " " + context.getString(R.string.more_people_discussion_others_is));
                            } else {
                                moreTxt.setText("& " + count + " " + context.getString(R.string.more_people_discussion_others_are));
                            }
                        } else {
                            moreTxt.setText(context.getResources().getString(R.string.more_people_discussion_is));
                        }
                    } else {
                        moreTxt.setText(context.getResources().getString(R.string.more_people_discussion_is));
                    }
                    moreTxt.setVisibility(View.VISIBLE);
                } else {
                    moreTxt.setVisibility(View.GONE);
                }

            }
        }
        // Runs after every branch, even for an empty list. All hosts are joined with ", " (comma
        // and space), and an empty list clears speakerName.
        if (!Name) {
            List<String> names = new ArrayList<String>();
            for (HostedBy item : hostedBies) {
                names.add(item.getFirstName() + " " + item.getLastName());
            }
            speakerName.setText(TextUtils.join(", ", names));
        }
    }

    /**
     * Shows a message dialog that back and outside taps cannot close. With Cancel hidden, OK is
     * the only way out, and OK also returns the login form from the OTP step to the phone step.
     */
    public static void openDialog(Context context, String str_message, LinearLayout Layout_otp, LinearLayout Layout_phn) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_comman_aleart);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText("Message");
        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
        tv_message.setText(str_message);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        // Cancel gets a listener but stays hidden, so that listener never fires unless the view is
        // shown again.
        tv_cancel.setVisibility(View.GONE);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // OK clears the OTP flag, swaps the layouts back to phone entry and blanks the
                // stored phone, so the user starts again from the phone number.
                getOtp_screen = false;
                Layout_phn.setVisibility(View.VISIBLE);
                Layout_otp.setVisibility(View.GONE);
                Utils.setUserPhone(context, "");
            }
        });
        dialog.show();
    }

    /**
     * The soft keyboard is hidden through the focused view's window token, so with nothing focused
     * the call is skipped.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // For a View, the equals tests against strings inside IsNotNull are false, so here it acts
        // as a plain null check.
        if (IsNotNull(activity.getCurrentFocus()) && imm != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * False for null, for the literal text "null" and for an empty string; for example, "null"
     * returns false. Values of other types are compared with String, so they pass whenever they
     * are not null.
     */
    public static boolean IsNotNull(Object value) {
        return value != null && !value.equals("null") && !value.equals("");
    }

    /**
     * With no saved themeSet the app follows the system. Otherwise theme_change 0 forces light, 1
     * forces dark, and any other value follows the system.
     */
    public void changeThemes() {
        if (Utils.getStringPref(getApplicationContext(), Utils.themeSet).equals("")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else {
            if (Utils.getIntegerPref(getInstance().getApplicationContext(), Utils.theme_change) == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

            } else if (Utils.getIntegerPref(getInstance().getApplicationContext(), Utils.theme_change) == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

            } else if (Utils.getIntegerPref(getInstance().getApplicationContext(), Utils.theme_change) == 2) {

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
        }
    }

    /**
     * Firebase is initialized before any Firebase getInstance call, because those services look up
     * the default FirebaseApp. App Check gets its Play Integrity provider before other Firebase
     * requests are made in this method.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        activity = App.getInstance().activity;
        FirebaseApp.initializeApp(/*context=*/ this);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAppCheck = FirebaseAppCheck.getInstance();
        firebaseAppCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        // From here on, getInstance returns the system-created application instead of constructing
        // one.
        singleton = this;
        // Stripe is configured once per process with the key from resources, before any activity
        // can start a payment.
        PaymentConfiguration.init(getApplicationContext(), getApplicationContext().getResources().getString(R.string.stripe_key));

        // Starting and resuming both register push, and pausing removes it. A channel's FCM
        // registration therefore follows the visible activity, and bringing an activity up sends
        // two add requests per qualifying channel.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Add_Notification(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Add_Notification(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Remove_Notification(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                isForeground = false;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

    }

    /**
     * For each saved chat whose notification status is false, sends one request that removes FCM
     * push for that channel id and this device's token. Results are ignored, and the status of
     * every entry is logged first.
     */
    public void Remove_Notification(Activity activity) {
        List<CustomData> custom_list = Utils.get_ChatList(activity);
        for (int i = 0; i < custom_list.size(); i++) {
            Log.e("Flag", custom_list.get(i).getNotificationStatus().toString());
            if (!custom_list.get(i).getNotificationStatus()) {
                // One PubNub client, built on first use and kept in its own field, sends every
                // request. Screens force-destroy the shared pubNub, so it is not reused here.
                if (pushPubNub == null) {
                    pushPubNub = new PubNub(getPnConfiguration(activity));
                }
                pushPubNub.removePushNotificationsFromChannels()
                        .channels(Arrays.asList(custom_list.get(i).getCid()))
                        .pushType(PNPushType.FCM)
                        .deviceId(Utils.getFcmToken(activity))
                        .async(new PNCallback<PNPushRemoveChannelResult>() {
                            @Override
                            public void onResponse(PNPushRemoveChannelResult result, PNStatus status) {
                            }
                        });
            }
        }
    }

    /**
     * For each saved chat whose notification status is false, builds a new client with getPubNub,
     * which also replaces the static pubNub. It then asks PubNub to add FCM push for that channel
     * id with the token read through the application context; results are ignored.
     */
    public void Add_Notification(Activity activity) {
        List<CustomData> custom_list = Utils.get_ChatList(activity);
        for (int i = 0; i < custom_list.size(); i++) {
            if (!custom_list.get(i).getNotificationStatus()) {
                pubNub = getPubNub(activity);
                App.getInstance().pubNub.addPushNotificationsOnChannels()
                        .pushType(PNPushType.FCM)
                        .deviceId(Utils.getFcmToken(this))
                        .channels(Arrays.asList(custom_list.get(i).getCid()))
                        .async(new PNCallback<PNPushAddChannelResult>() {
                            @Override
                            public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                            }
                        });
            }
        }

    }

    public Event getJoinedEventChannel() {
        return joinedEventChannel;
    }

    public void setJoinedEventChannel(Event joinedEventChannel) {
        this.joinedEventChannel = joinedEventChannel;
    }

    /**
     * Shared Agora callbacks. Joins, leaves and mute changes are only logged; an error is recorded
     * only in isError.
     */
    public static final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserOffline(int uid, int reason) {
            Log.i("onUserMuteOff: ", uid + "--" + reason);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Log.i("onUserJoin: ", uid + "--" + elapsed);
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            Log.i("onUserMuteAudio: ", uid + "--" + muted);
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            // Only error code 18 sets the flag; other codes go to the super handler and are
            // otherwise ignored.
            if (err == 18) {
                isError = true;
            }
        }
    };

    public static boolean isError = false;


    /**
     * Deletes the app cache directory and everything in it. Any exception is printed and
     * swallowed, so callers get no result.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, removing children before their directory, and returns true only if
     * everything went. Null or a missing path returns false.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            // File.list returns null on an I/O error, and reading length from null then throws;
            // deleteCache's catch absorbs that.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                // The first child that fails stops the walk, leaving later siblings and the
                // directory in place.
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Six live-reaction drawables in a fixed order: like, haha, heart, party, rocket, clap. An
     * index into the array selects the reaction.
     */
    public static int[] reactions = {
            R.drawable.iv_emoji_live_like,
            R.drawable.iv_emoji_live_haha,
            R.drawable.iv_emoji_live_heart,
            R.drawable.iv_emoji_live_party,
            R.drawable.iv_emoji_live_rocket,
            R.drawable.iv_emoji_live_clap
    };
    /**
     * Nine group images, indexed 0 to 8.
     */
    public static int[] randomImages = {
            R.drawable.notifygroup1,
            R.drawable.notifygroup2,
            R.drawable.notifygroup3,
            R.drawable.notifygroup4,
            R.drawable.notifygroup5,
            R.drawable.notifygroup6,
            R.drawable.notifygroup7,
            R.drawable.notifygroup8,
            R.drawable.notifygroup9
    };

    /**
     * Three placeholder images, indexed 0 to 2.
     */
    public static int[] placeholder_images = {
            R.drawable.placeholder_1,
            R.drawable.placeholder_2,
            R.drawable.placeholder_3
    };

    /**
     * One Random shared across the process. nextInt(placeholder_images.length) gives 0, 1 or 2,
     * each a valid index into the placeholder array.
     */
    public static Random placeholder_rand = new Random();

}
