package fm.breakout.app.room_activity_adapter;

import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.udevel.widgetlab.TypingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.chatmodule.group_chat.GroupMember.GroupDetails;
import fm.breakout.app.inter_face.CallReceiverCheck;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.restapi.Utils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class LiveRoomActivity extends AppCompatActivity implements View.OnClickListener,  ConnectivityReceiverListener, CallReceiverCheck {

    public static Runnable myRunnable;
    public static DrawerLayout drawer;
    public static FrameLayout frameContainer;
    public static  LiveRoomActivity roomActivity;
    public static ImageView iv_userAsk,iv_Speakerphone,iv_userAudio,ivRooType, iv_live_reaction_arrow;
    private ImageView iv_clap,iv_emoji_start;
    private ImageView iv_like, iv_party, iv_heart, iv_rocket, iv_smiley;
    public static Handler handler = new Handler();
    public static LinearLayout lv_room_view;
    public static RelativeLayout lay_UserAsk;

    CircleImageView iv_profile;
    public static TextView tv_desc, tv_title, tv_room_type, tv_trading;
    private TextView tv_ask_count;
    public static RelativeLayout main_activity_view;
    public static RelativeLayout trending_view;
    private TextView tv_invite_title;
    View divider_line_details;
    private TextView tv_room_name, txt_no_audience, tv_label_host, tv_label_speaker, tv_label_audience, tv_total_user, tvPremium;
    private ImageView copy_url, iv_leftRoomCallClicked, ivWebView, iv_back,
            iv_notification_chat, iv_room_invitation;
    private ImageView iv_spake_up_user;
    private ImageView iv_MoreView;
    private LinearLayout layout_reaction,layout_button;
    public LinearLayout lay_spake_up_list;
    private RelativeLayout ll_bottom_leave_mike_button;
    private FrameLayout fl_attchment;
    private RecyclerView rv_item_recycler_Guest;
    private List<RoomEventFb> roomHostUserList;
    private List<RoomEventFb> roomSpeakerUserList;
    private List<RoomEventFb> roomGuestUserList;
    private List<GroupDetails> chatMemberList;
    public LinearLayout lay_text,ll_normal,lay_invite_to_join;
    private LinearLayout lay_premium, brand_layout ;
    private LinearLayout attachmentLayout ;
    ImageButton btnDocument, btnCamera, btnGallery, btnAudio, btnLocation;
    FrameLayout layout_Speak;
    ImageView ivSpeak, view_speaker_spake, iv_back1;
    private TextView tv_host_name, tv_roomName, tv_Online;
    private RelativeLayout llWeb, llChat;
    ProgressBar nav_progress;
    WebView nav_webBreakout;
    private ImageView nav_ivBack, nav_ivHome;
    private ImageView room_share_link_;
    private TextView tv_brand_tag_line_txt, tv_brandName;
    private ImageView sendIv;
    private ImageView brand_LogoIv;
    private ImageView ivRecording;
    EditText chat_area;
    TypingIndicatorView typingIndicator;
    RecyclerView nav_recyclerview_chat, rv_item_recycler_Host, rv_item_recycler_Speaker;

    private ImageView send_attach;
    private FrameLayout clone_container;
    private String[] emoji_key;

    private ImageView ivChatIcon;
     LinearLayoutManager layoutManager;
    private static TextView tv_msg_alert;

    /**
     * Detaches both room listeners and drops the references. Only room_mDatabase is checked, and
     * both fields are nulled afterwards, so a second call does nothing.
     */
    private void remove_Listener_Fb() {
        if (App.room_mDatabase != null) {
            // The listeners are removed before the references are cleared, because once the fields
            // are null they can no longer be reached here.
            App.room_mDatabase_details.removeEventListener(App.room_DetailsListener);
            App.room_mDatabase.removeEventListener(App.room_EventChildListener);
            App.room_mDatabase = null;
            App.room_mDatabase_details = null;
        }
    }

    //Clear Room Details
    private void clearList() {
        roomHostUserList.clear();
        roomSpeakerUserList.clear();
        roomGuestUserList.clear();

        // The cleared lists are swapped for new instances, so anything still holding the old lists
        // keeps an empty list and does not see later additions.
        roomHostUserList = new ArrayList<>();
        roomSpeakerUserList = new ArrayList<>();
        roomGuestUserList = new ArrayList<>();
    }

    /**
     * Binds every view and sets up the lists. The helper calls at the end rely on the fields
     * assigned above, so they have to stay last.
     */
    private void initUI() {
        iv_emoji_start = findViewById(R.id.iv_emoji_start);
        clone_container = findViewById(R.id.clone_container);
        emoji_key = getResources().getStringArray(R.array.reaction_emoji_key);

        drawer = findViewById(R.id.drawer_layout);
        // The side drawer cannot be opened by swiping. Only code can open it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        layout_Speak = findViewById(R.id.layout_Speak);
        view_speaker_spake = findViewById(R.id.view_speaker_spake);
        ivSpeak = findViewById(R.id.ivSpeak);
        iv_back1 = findViewById(R.id.iv_back1);
        tv_label_host = findViewById(R.id.tv_label_host);
        tv_label_speaker = findViewById(R.id.tv_label_speaker);
        tv_label_audience = findViewById(R.id.tv_label_audience);
        tv_room_name = findViewById(R.id.tv_room_name);
        lay_text = findViewById(R.id.lay_text);
        iv_notification_chat = findViewById(R.id.iv_notification_chat);
        lay_UserAsk = findViewById(R.id.lay_UserAsk);
        ivChatIcon = findViewById(R.id.ivChatIcon1);
        tv_host_name = findViewById(R.id.tv_host_name);
        tv_roomName = findViewById(R.id.tv_roomName);
        tv_Online = findViewById(R.id.tv_Online);
        sendIv = findViewById(R.id.sendIv);
        chat_area = findViewById(R.id.chat_area);
        typingIndicator = findViewById(R.id.typingIndicator);

        llWeb = findViewById(R.id.llWeb);
        llChat = findViewById(R.id.llChat);

        ivWebView = findViewById(R.id.ivWebView);
        nav_ivBack = findViewById(R.id.nav_ivBack);
        nav_ivHome = findViewById(R.id.nav_ivHome);
        copy_url = findViewById(R.id.copy_url);
        nav_progress = findViewById(R.id.nav_progress);
        nav_webBreakout = findViewById(R.id.nav_webBreakout);
        room_share_link_ = findViewById(R.id.room_share_link_);
        main_activity_view = findViewById(R.id.activity_voice_chat_view);
        txt_no_audience = findViewById(R.id.txt_no_audience);
        iv_leftRoomCallClicked = findViewById(R.id.iv_leftRoomCallClicked);
        iv_room_invitation = findViewById(R.id.iv_room_invitation);
        lay_spake_up_list = findViewById(R.id.lay_spakeup_list);
        iv_spake_up_user = findViewById(R.id.iv_spakeup_user);
        send_attach = findViewById(R.id.send_attach);
        nav_recyclerview_chat = findViewById(R.id.nav_recyclerview_chat);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end keeps the newest chat messages at the bottom, next to the input
        // field.
        layoutManager.setStackFromEnd(true);
        // Up to 5000 off-screen item views are kept for this list instead of being recycled.
        nav_recyclerview_chat.setItemViewCacheSize(5000);
        nav_recyclerview_chat.setLayoutManager(layoutManager);
        // This tells the RecyclerView that item changes never alter its own size, so it skips a
        // full relayout on each update.
        nav_recyclerview_chat.setHasFixedSize(true);
        nav_recyclerview_chat.setItemAnimator(new DefaultItemAnimator());
        // This uses the static roomActivity, so that field has to be assigned before initUI runs.
        Utils.setGroupMemberList(roomActivity, new ArrayList<>());
        chatMemberList = new ArrayList<>();
        divider_line_details = findViewById(R.id.divider_line_details);
        lay_premium = findViewById(R.id.lay_premium);


        ll_bottom_leave_mike_button = findViewById(R.id.ll_bottom_leave_mike_button);
        ivRecording = findViewById(R.id.ivRecording);

        tv_total_user = findViewById(R.id.tv_total_user);
        trending_view = findViewById(R.id.trending_view);
        tv_trading = findViewById(R.id.tv_trading);
        tv_invite_title = findViewById(R.id.tv_invite_title);
        iv_MoreView = findViewById(R.id.iv_MoreView);

        ivRooType = findViewById(R.id.ivRooType);
        tv_room_type = findViewById(R.id.tv_room_type);
        tvPremium = findViewById(R.id.tvPremium);

        ll_normal = findViewById(R.id.ll_normal);
        brand_layout = findViewById(R.id.brand_layout);
        brand_LogoIv = findViewById(R.id.brand_LogoIv);
        tv_brandName = findViewById(R.id.tv_brandName);
        tv_brand_tag_line_txt = findViewById(R.id.tv_brand_tag_line_txt);


        fl_attchment = findViewById(R.id.fl_attchment);
        attachmentLayout = findViewById(R.id.menu_attachments);
        btnDocument = findViewById(R.id.menu_attachment_document);
        btnCamera = findViewById(R.id.menu_attachment_camera);
        btnGallery = findViewById(R.id.menu_attachment_gallery);
        btnAudio = findViewById(R.id.menu_attachment_audio);
        btnLocation = findViewById(R.id.menu_attachment_location);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_desc = findViewById(R.id.tv_desc);
        tv_desc.setMovementMethod(ScrollingMovementMethod.getInstance());
        iv_userAsk = findViewById(R.id.iv_userAsk);
        iv_userAudio = findViewById(R.id.iv_userAudio);
        tv_ask_count = findViewById(R.id.tv_ask_count);
        lay_invite_to_join = findViewById(R.id.lay_invite_to_join);
        frameContainer = findViewById(R.id.frameContainer);
        iv_Speakerphone = findViewById(R.id.iv_Speakerphone);
        // The send button starts hidden.
        sendIv.setVisibility(View.GONE);

        tv_msg_alert = findViewById(R.id.tv_msg_alert);

        GridLayoutManager mgr_listView_Host, mgr_listView_Speaker, mgr_listView_Guest;
        // Host, speaker and audience lists each show their users in a grid of 4 columns.
        mgr_listView_Host = new GridLayoutManager(getApplicationContext(), 4);
        mgr_listView_Speaker = new GridLayoutManager(getApplicationContext(), 4);
        mgr_listView_Guest = new GridLayoutManager(getApplicationContext(), 4);
        // Auto-measure is turned off, so the layout manager does not size the RecyclerView from
        // its content.
        mgr_listView_Host.setAutoMeasureEnabled(false);
        mgr_listView_Speaker.setAutoMeasureEnabled(false);
        mgr_listView_Guest.setAutoMeasureEnabled(false);
        rv_item_recycler_Host = findViewById(R.id.rv_item_recycler_Host);
        rv_item_recycler_Host.setHasFixedSize(true);
        rv_item_recycler_Host.setLayoutManager(mgr_listView_Host);
        // Nested scrolling is off, so these grids move with the outer scroll instead of scrolling
        // on their own.
        rv_item_recycler_Host.setNestedScrollingEnabled(false);
        rv_item_recycler_Host.setItemViewCacheSize(5000);

        rv_item_recycler_Speaker = findViewById(R.id.rv_item_recycler_Speaker);
        rv_item_recycler_Speaker.setHasFixedSize(true);
        rv_item_recycler_Speaker.setLayoutManager(mgr_listView_Speaker);
        rv_item_recycler_Speaker.setNestedScrollingEnabled(false);
        rv_item_recycler_Speaker.setItemViewCacheSize(5000);

        rv_item_recycler_Guest = findViewById(R.id.rv_item_recycler_Guest);
        rv_item_recycler_Guest.setHasFixedSize(true);
        rv_item_recycler_Guest.setLayoutManager(mgr_listView_Guest);
        rv_item_recycler_Guest.setNestedScrollingEnabled(false);
        rv_item_recycler_Guest.setItemViewCacheSize(5000);

        lv_room_view = findViewById(R.id.lv_room_view);
        iv_profile = findViewById(R.id.iv_profile);

        sendIv.setOnClickListener(this);
        send_attach.setOnClickListener(this);
        btnDocument.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        btnGallery.setOnClickListener(this);
        btnAudio.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        ivRecording.setOnClickListener(this);
        iv_leftRoomCallClicked.setOnClickListener(this);
        iv_back1.setOnClickListener(this);
        main_activity_view.setVisibility(View.VISIBLE);
        frameContainer.setVisibility(View.GONE);
        // If roomActivity is null, no animation is loaded into ivWebView at all. Otherwise the
        // dark or light asset is chosen by theme.
        if (App.IsNotNull(roomActivity))
            if (App.ThemeCheck(roomActivity))
                Glide.with(this).load(R.drawable.bee_dark).into(ivWebView);
            else
                Glide.with(this).load(R.drawable.beesearchgif).into(ivWebView);

        // These helpers wire up listeners on views bound above.
        ShareRoom();
        webView();
        back();
        chatclick();
        speakerClick();
        Invitation();
        MoreToChnage();
    }

    /**
     * The reaction listener is registered only when the socket already exists. If it is null,
     * remote reactions are never shown.
     */
    private void get_Reaction_Socket() {
        if (App.ioSocket != null) {
            App.ioSocket.on("UserReaction", args -> {
                try {
                    // The payload must be a JSONObject that has both keys. A missing key, or a
                    // payload of another type, is caught below, and then no emoji is shown.
                    JSONObject obj = (JSONObject) args[0];
                    String room_name = obj.getString("room_name");
                    String emoji_id = obj.getString("emoji_id");
                    Show_emoji(emoji_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Binds the reaction buttons and the arrow that toggles the reaction bar. Each button sends
     * one key from reaction_emoji_key and shows it here too.
     */
    private void Emoji_set_Live_Reaction() {
        iv_like = findViewById(R.id.iv_like);
        iv_smiley = findViewById(R.id.iv_smiley);
        iv_heart = findViewById(R.id.iv_heart);
        iv_party = findViewById(R.id.iv_party);
        iv_rocket = findViewById(R.id.iv_rocket);
        iv_clap = findViewById(R.id.iv_clap);

        // The reaction buttons stay disabled until the bar has been opened with the arrow.
        iv_like.setEnabled(false);
        iv_smiley.setEnabled(false);
        iv_heart.setEnabled(false);
        iv_party.setEnabled(false);
        iv_rocket.setEnabled(false);
        iv_clap.setEnabled(false);
        layout_button = findViewById(R.id.layout_button);
        iv_live_reaction_arrow = findViewById(R.id.iv_live_reaction_arrow);
        layout_reaction = findViewById(R.id.layout_reaction);
        iv_live_reaction_arrow.setVisibility(View.VISIBLE);

        // The arrow slides the reaction bar in or out; its selected state tracks whether the bar is open
        iv_live_reaction_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView imageView = (ImageView) view;
                if (imageView.isSelected()) {

                    // Slides the bar right by its width plus 15 px, for example 0 to 315 px for a
                    // 300 px bar.
                    TranslateAnimation operaback = new TranslateAnimation(0f, layout_reaction.getWidth() + 15, 0f, 0f);
                    operaback.setDuration(500);
                    // Fill-after keeps the bar off-screen between the end of the animation and the
                    // delayed hide below.
                    operaback.setFillAfter(true);
                    layout_reaction.startAnimation(operaback);
                    // The hide and disable are deferred to match the 500 ms slide, so the bar
                    // stays visible while it animates out.
                    myRunnable = () -> {
                        layout_button.setVisibility(View.VISIBLE);
                        layout_reaction.setVisibility(View.GONE);

                        iv_like.setEnabled(false);
                        iv_smiley.setEnabled(false);
                        iv_heart.setEnabled(false);
                        iv_party.setEnabled(false);
                        iv_rocket.setEnabled(false);
                        iv_clap.setEnabled(false);


                    };
                    // Until this runnable runs, layout_button is still GONE and the arrow is
                    // unselected, so a tap in that window matches neither branch and is ignored.
                    handler.postDelayed(myRunnable, 500);
                    if (App.ThemeCheck(roomActivity)) {
                        iv_live_reaction_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_drawer_reaction_left_dark));
                    } else {
                        iv_live_reaction_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_drawer_reaction_left_light));
                    }
                    imageView.setSelected(false);
                } else if (layout_button.getVisibility() == View.VISIBLE) {
                    // Opening is only allowed while layout_button is visible, which means the
                    // previous close has finished.
                    layout_button.setVisibility(View.GONE);
                    layout_reaction.setVisibility(View.VISIBLE);
                    iv_like.setEnabled(true);
                    iv_smiley.setEnabled(true);
                    iv_heart.setEnabled(true);
                    iv_party.setEnabled(true);
                    iv_rocket.setEnabled(true);
                    iv_clap.setEnabled(true);
                    if (App.ThemeCheck(roomActivity)) {
                        iv_live_reaction_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_drawer_reaction_right_dark));
                    } else {
                        iv_live_reaction_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_drawer_reaction_right_light));
                    }
                    // The bar slides in from width plus 15 px to its resting place. A bar that has
                    // never been laid out reports a width of 0, so it starts only 15 px away.
                    TranslateAnimation operaback = new TranslateAnimation(layout_reaction.getWidth() + 15, 0f, 0f, 0f);
                    operaback.setDuration(500);
                    operaback.setFillAfter(true);
                    layout_reaction.startAnimation(operaback);

                    // Selected marks the bar as open. The next tap takes the closing branch.
                    imageView.setSelected(true);
                }
            }
        });

        // Each button is tied to a fixed index in emoji_key. The array must hold at least 6
        // entries, or the buttons for the missing indices throw on click.
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The reaction is sent over the socket and also shown on this device.
                Emoji_SendSocket(App.room_selfUserId, emoji_key[0]);
                Show_emoji(emoji_key[0]);
            }
        });
        iv_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Heart uses index 1 and smiley uses index 2, which is not the order in which they
                // are bound above.
                Emoji_SendSocket(App.room_selfUserId, emoji_key[1]);
                Show_emoji(emoji_key[1]);
            }
        });
        iv_smiley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Emoji_SendSocket(App.room_selfUserId, emoji_key[2]);
                Show_emoji(emoji_key[2]);
            }
        });
        iv_party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Emoji_SendSocket(App.room_selfUserId, emoji_key[3]);
                Show_emoji(emoji_key[3]);
            }
        });
        iv_rocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Emoji_SendSocket(App.room_selfUserId, emoji_key[4]);
                Show_emoji(emoji_key[4]);
            }
        });
        iv_clap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Emoji_SendSocket(App.room_selfUserId, emoji_key[5]);
                Show_emoji(emoji_key[5]);
            }
        });
    }

}
