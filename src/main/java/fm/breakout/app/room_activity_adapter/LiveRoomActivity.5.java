package fm.breakout.app.room_activity_adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Layout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.RecyclerTouchListener;
import fm.breakout.app.dialogs.LiveRoomActionDialog;
import fm.breakout.app.inter_face.CallReceiverCheck;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.EventDetailFb;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.restapi.Utils;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import java.util.ArrayList;
import java.util.Random;

public class LiveRoomActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener, CallReceiverCheck {

    public static RecyclerView rv_askUserList;
    public static DrawerLayout drawer;

    public static RtcEngine mRtcEngine;
    public static IRtcEngineEventHandler mRtcEventHandler;
    private ImageView iv_emoji_start;

    public static ImageView iv_live_reaction_arrow;
    public static FrameLayout frameContainer;
    public static RelativeLayout main_activity_view;

    public static TextView tv_desc;
    public static TextView tv_title;
    public static Event eventData;//this is for sharing event info b/w the activities
    public static EventDetailFb event_Detail_Fb = new EventDetailFb();//this is for sharing event info b/w the activities
    public static ArrayList<RoomEventFb> roomAskUsersList = new ArrayList<>();//this is for carring ask to spake userlist
    public static AskedUserAdapter askedUserAdapter;//ask to spake user adapter

    public static Handler handler = new Handler();
    public static Runnable myRunnable;
    public static LiveRoomActivity roomActivity;
    public static boolean lay_spake_up_click = false; //this variable is for opening AskedUserList
    public static Boolean notification_set = false;//on disconnect it is chaking which type notification keep show
    public static String event_Id="";//check the room change on reConnect
    private ImageView iv_back;
    private FrameLayout clone_container;
    private ImageView iv_MoreView;
    /**
     * Each entry must be one of the six names cloneImage accepts, or cloneImage throws
     * IllegalStateException.
     */
    private String[] emoji_key;


    public LinearLayout lay_spake_up_list, lay_invite_to_join;
    private TextView tv_ask_count, tv_invite_title;
    private RecyclerView rv_item_recycler_Guest;
    RecyclerView rv_item_recycler_Host;
    RecyclerView rv_item_recycler_Speaker;
    public String event_Old_Id;
    Boolean mute_status;
    /**
     * 0 until the first accepted tap on the more button.
     */
    private long mLastClickTime;

    /***
     * inflating emoji code start
     ***/
    private void Show_emoji(String key) {

        // Maps reaction names to fixed slots in emoji_key: like 0, love 1, smiley 2, conffeti 3,
        // rocket 4, clap 5. Unknown names are ignored. The work is posted to the UI thread because
        // it creates and animates views.
        switch (key) {
            case "rocket":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disable_All_Parents_Clip(iv_emoji_start, emoji_key[4]);
                    }
                });
                break;
            case "clap":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disable_All_Parents_Clip(iv_emoji_start, emoji_key[5]);
                    }
                });
                break;

            case "like":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disable_All_Parents_Clip(iv_emoji_start, emoji_key[0]);
                    }
                });
                break;
            case "conffeti":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disable_All_Parents_Clip(iv_emoji_start, emoji_key[3]);
                    }
                });
                break;
            case "smiley":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disable_All_Parents_Clip(iv_emoji_start, emoji_key[2]);
                    }
                });
                break;
            case "love":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disable_All_Parents_Clip(iv_emoji_start, emoji_key[1]);
                    }
                });
                break;
            default:
                break;
        }

    }
    /**
     * Accepts only the six reaction names. Any other key throws before a view is created. The
     * clone is added to clone_container and is removed only by the fade listener.
     */
    private ImageView cloneImage(String key) {

        Drawable drawable;

        switch (key) {
            case "love":
                drawable = getDrawable(R.drawable.iv_emoji_live_heart);
                break;
            case "conffeti":
                drawable = getDrawable(R.drawable.iv_emoji_live_party);
                break;
            case "rocket":
                drawable = getDrawable(R.drawable.iv_emoji_live_rocket);
                break;
            case "clap":
                drawable = getDrawable(R.drawable.iv_emoji_live_clap);
                break;
            case "smiley":
                drawable = getDrawable(R.drawable.iv_emoji_live_haha);
                break;
            case "like":
                drawable = getDrawable(R.drawable.iv_emoji_live_like);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + key);
        }

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(iv_emoji_start.getLayoutParams());

        imageView.setImageDrawable(drawable);

        clone_container.addView(imageView);

        return imageView;
    }
    private void disable_All_Parents_Clip(View view, String key) {

        if (view.getParent() != null) {
            // Turns off clipping on every ViewGroup ancestor up to the first non-ViewGroup parent,
            // so the emoji can fly outside its parent's bounds. This is repeated on every emoji.
            while (view.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                view = viewGroup;
                viewGroup.setClipChildren(false);
                viewGroup.setClipToPadding(false);
            }
        }

        animateFlying(key);

    }
    /**
     * Replaces iv_emoji_start with a fresh clone, so the field always points at the newest flying
     * emoji. The next clone takes its layout params from this one. The arc starts from this
     * clone's current X.
     */
    private void animateFlying(String key) {

        iv_emoji_start = cloneImage(key);

        Random random = new Random();
        // value is in 10..1499. Its parity picks the drift direction and its size sets how wide
        // the arc is.
        int value = random.nextInt(1490) + 10;
        float cx = value * 1.0F;
        Path arcPath = new Path();
        if (cx % 2 == 0) {
            // For an even value the oval runs from the clone's X to 2*cx, and the sweep goes from
            // 180° to 220°, so the emoji rises and drifts right. For an odd value the mirrored
            // oval ends at the clone's X and sweeps from 0° to -40°, so it drifts left. Example:
            // value 600 and a container 800 px high give a right edge of 1200 and a bottom of
            // 1450. The start Y is the oval's vertical centre, (2 + 1450) / 2 = 726.
            arcPath.arcTo(iv_emoji_start.getX(), 2.0F, cx * 2.0F, clone_container.getHeight() * 2 - 150, 180F, 40F, true);
        } else {
            arcPath.arcTo(1 - cx * 1.0F, 2.0F, iv_emoji_start.getX(), clone_container.getHeight() * 2 - 150, 0F, -40F, true);
        }

        try {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(iv_emoji_start, View.X, View.Y, arcPath);
            animator.setDuration(3000);
            animator.start();
            //....for transparancy
            animateFading(iv_emoji_start);

            //...scale down
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.70f, 1.0f, 0.70f);
            scaleAnimation.setDuration(2000);
            iv_emoji_start.startAnimation(scaleAnimation);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    private void animateFading(ImageView image) {
        // The clone is removed when this 2 s fade ends, not when the 3 s arc ends. Cancelling also
        // reaches onAnimationEnd, so a cancelled fade still removes the clone.
        image.animate().alpha(0.0f).setDuration(2000).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator anim) {
                clone_container.removeView(image);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }
    private Drawable getRotateDrawable(final Drawable d, final float angle) {
        final Drawable[] arD = {d};
        return new LayerDrawable(arD) {
            @Override
            public void draw(Canvas canvas) {
                // Save and restore keep the rotation from leaking into whatever draws after this
                // layer.
                canvas.save();
                // Rotates about half the bounds' width and height measured from the canvas origin.
                // This is the drawable's centre only when its bounds start at 0,0. Integer
                // division drops odd pixels, so a width of 25 gives 12.
                canvas.rotate(angle, d.getBounds().width() / 2, d.getBounds().height() / 2);
                super.draw(canvas);
                canvas.restore();
            }
        };
    }

    private void MoreToChnage() {

        iv_MoreView.setOnClickListener(view -> {

            // Preventing multiple clicks, using threshold of 1 second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            boolean isInternet = Utils.isInternetAvailable(getApplicationContext());
            if (isInternet) {
                // Shows the dialog on a later pass of the main looper, after this click handler
                // returns.
                new Handler().post(() -> {
                    LiveRoomActionDialog event_modal = new LiveRoomActionDialog(roomActivity, event_Detail_Fb);
                    event_modal.show(getSupportFragmentManager(), event_modal.getTag());
                });
            } else {
                Utils.getInternetMessage(roomActivity);
            }

        });

    }




    private void setUserTheme(Activity act, String id) {

        if (App.ThemeCheck(act)) {
            // Builds the drawable name from the id with spaces removed and lower-cased. For
            // example, "Deep Blue" in dark mode gives z_theme_room_deepblue_dark. A missing
            // resource returns 0 and leaves the background unchanged.
            int drawableResourceId = getResources().getIdentifier("z_theme_room_" + id.replace(" ",
                    "").toLowerCase() + "_dark", "drawable", getApplicationContext().getPackageName());
            if (drawableResourceId != 0) {
                main_activity_view.setBackgroundResource(drawableResourceId);
            }
        } else {
            int drawableResourceId = getResources().getIdentifier("z_theme_room_" + id.replace(" ",
                    "").toLowerCase() + "_light", "drawable", getApplicationContext().getPackageName());
            if (drawableResourceId != 0) {
                main_activity_view.setBackgroundResource(drawableResourceId);
            }
        }

    }

    public void restartActivity(Activity act) {
        // Saves the event before finishing so the new instance can restore it. The "RestoreEvent"
        // extra marks that restart.
        Utils.setEvent(getApplicationContext(), eventData);
        Intent intent = new Intent();
        intent.setClass(act, act.getClass());
        intent.putExtra("RestoreEvent", "Yes");
        act.finish();
        act.startActivity(intent);
    }

    public void OpenDialog(String title, String message) {
        // custom dialog
        final Dialog dialog = new Dialog(roomActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the two buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_comman_aleart);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_message = dialog.findViewById(R.id.tv_message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tv_message.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        tv_message.setText(message);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);

        // if decline button is clicked, close the custom dialog
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();
                onBackPressed();
            }
        });

        // if ok is clicked, check the room and close the custom dialog
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Single read of the current room's details. If the room exists and differs from
                // the stored event, the old channel is left before leaving the last room. If it is
                // the same room, or there is no stored id, the channel is joined again. If the
                // room is gone, the stored event and name are cleared and the activity finishes.
                FirebaseDatabase
                        .getInstance()
                        .getReference(Utils.firebaseRootEvDetail)
                        .child(event_Id)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    event_Old_Id = Utils.getEventModel(getApplicationContext()).getEventId();
                                    if (event_Old_Id != null) {
                                        if (!event_Old_Id.equals(event_Id)) {
                                            if (mRtcEngine != null) {
                                                mRtcEngine.leaveChannel();
                                                mRtcEngine = null;
                                            }

                                            LeaveUserLastRoom();
                                        } else {
                                            // rejoin..
                                            joinRoomChannel();
                                        }
                                    } else {
                                        joinRoomChannel();
                                    }
                                } else {
                                    Utils.setEvent(roomActivity, new Event());
                                    Utils.setStringPref(getApplicationContext(), Utils.event_name, "");
                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.room_ended),
                                            Toast.LENGTH_SHORT).show();
                                    notification_set = true;
                                    finish();
                                }
                            }

                            // A failed read does nothing, and the dialog is already dismissed, so
                            // the user gets no further prompt.
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });

                // Runs right after the read starts, before its result arrives.
                dialog.dismiss();

            }
        });

        // The dialog is not shown once the activity is finishing, because its window would belong
        // to an activity that is going away.
        if (!roomActivity.isFinishing()) {
            dialog.show();
        }
    }

    // If pressed back on Activity
    @Override
    public void onBackPressed() {

        // With no connection the back press is swallowed entirely: nothing closes and the room is
        // not left.
        boolean isInternet = Utils.isInternetAvailable(getApplicationContext());
        if (isInternet) {
            try {
                if (mRtcEngine != null) {
                    // The engine handler is removed and the speaker lists are reset on every
                    // online back press, even one that only closes the frame or the drawer.
                    mRtcEngine.removeHandler(mRtcEventHandler);
                    App.user_spake = new ArrayList<>();
                    App.user_spake_name = new ArrayList<>();
                }

                if (mute_status) {
                    notification_set = true;
                }

                // Back closes the full-screen frame first, then the right drawer, and only then
                // leaves the room.
                if (frameContainer.getVisibility() == View.VISIBLE) {
                    main_activity_view.setVisibility(View.VISIBLE);
                    frameContainer.setVisibility(View.GONE);
                } else  if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);

                } else {

                    // Clears the room-wide state in App before the activity finishes.
                    App.room_on=false;
                    App.pubNub = null;
                    super.onBackPressed();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /*setTextData*/
    private void textdata(){

        tv_title.setText(eventData.getEventName());
        tv_desc.setText(eventData.getDescription());

        iv_back.setOnClickListener(view -> onBackPressed());

        /*For Interlink*/
        App.linkClickTextView(roomActivity, tv_desc, "getLinkRoom");

        // 3 sec.delay based on Handler class
        if (App.room_isInvication_title) {

            tv_invite_title.setVisibility(View.VISIBLE);

            // Each assignment overwrites myRunnable, so the field only holds the last one
            // scheduled. Removing callbacks through it cannot cancel the earlier posts.
            myRunnable = () -> {
                // At 3 s the invite bar slides right by the title width plus 15 px, for example
                // 215 px for a 200 px title. fillAfter keeps it there.
                TranslateAnimation animation = new TranslateAnimation(0, tv_invite_title.getWidth() + 15, 0, 0);
                animation.setDuration(800);
                animation.setFillAfter(true);
                lay_invite_to_join.startAnimation(animation);
            };
            handler.postDelayed(myRunnable, 3000);

            myRunnable = () -> {
                tv_invite_title.setVisibility(View.GONE);

                // At 4 s the title is hidden and the bar snaps back with a zero-length animation.
                TranslateAnimation animation = new TranslateAnimation(tv_invite_title.getWidth() + 15, 0, 0, 0);
                animation.setDuration(0);
                animation.setFillAfter(true);
                lay_invite_to_join.startAnimation(animation);
            };
            handler.postDelayed(myRunnable, 4000);
        }

        //....for autocontroll click
        myRunnable = () -> {
            iv_live_reaction_arrow.callOnClick();
            myRunnable = () -> iv_live_reaction_arrow.callOnClick();
            handler.postDelayed(myRunnable, 2000);
        };
        handler.postDelayed(myRunnable, 3000);

    }
    private void CheckSpakerequest(){

        askedUserAdapter = new AskedUserAdapter(this, roomAskUsersList);

        rv_askUserList = findViewById(R.id.rv_askUserList);
        rv_askUserList.setLayoutManager(new LinearLayoutManager(this));
        rv_askUserList.setAdapter(askedUserAdapter);

        // While the list is open the reaction arrow is hidden. On close the count is shown only if
        // someone is still asking.
        lay_spake_up_list.setOnClickListener(v -> { // toggles the list of users asking to speak
            if (!lay_spake_up_click) {
                lay_spake_up_click = true;
                tv_ask_count.setVisibility(View.GONE);
                rv_askUserList.setVisibility(View.VISIBLE);
                iv_live_reaction_arrow.setVisibility(View.GONE);
            } else {
                lay_spake_up_click = false;
                if (roomAskUsersList.size() != 0) {
                    tv_ask_count.setVisibility(View.VISIBLE);
                } else {
                    tv_ask_count.setVisibility(View.GONE);
                }
                rv_askUserList.setVisibility(View.GONE);
                iv_live_reaction_arrow.setVisibility(View.VISIBLE);
            }
        });
        drawer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CheckAskeUserListOpen();
                App.hideKeyboard(LiveRoomActivity.this);
                // Returning false lets the drawer keep handling the touch normally.
                return false;
            }
        });

        rv_item_recycler_Host.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), rv_item_recycler_Host, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                CheckAskeUserListOpen();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        rv_item_recycler_Speaker.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), rv_item_recycler_Speaker, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                CheckAskeUserListOpen();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        rv_item_recycler_Guest.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), rv_item_recycler_Guest, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                CheckAskeUserListOpen();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

    }

    /**
     * Mirrors the close branch of the lay_spake_up_list toggle. Keep the two in step.
     */
    private void CheckAskeUserListOpen() {
        if (lay_spake_up_click) {
            lay_spake_up_click = false;
            if (roomAskUsersList.size() != 0) {
                tv_ask_count.setVisibility(View.VISIBLE);
            } else {
                tv_ask_count.setVisibility(View.GONE);
            }
            rv_askUserList.setVisibility(View.GONE);
            iv_live_reaction_arrow.setVisibility(View.VISIBLE);
        }
    }


}
