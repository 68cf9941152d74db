/*
 * Shows a payment page in a WebView loaded from the intent's "url" extra and, after a success
 * redirect, offers to take the user into the live room of the Event passed as "EventData".
 * onCreate also starts a one-time Firebase read that counts the room's non-Guest entries into
 * totalUser. joinRoom refuses entry when that count is zero or the room node is gone; totalUser
 * stays 0 until the read completes. The inner WebViewClient shows the loading dialog while each
 * page loads and watches each navigation for success or failure markers. After two seconds it
 * shows a dialog that quotes the URL's query part.
 */
package fm.breakout.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.HostedBy;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CheckoutActivity extends AppCompatActivity {
    WebView webStripe;
    LoadingDialog loadingDialog;
    /**
     * Read from the "EventData" extra and may be null when the extra is absent; the success dialog
     * checks for that before joining.
     */
    Event eventData;
    /**
     * Written by the Firebase count callback and read by joinRoom; zero blocks entry.
     */
    long totalUser = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_stripe);
        Objects.requireNonNull(getSupportActionBar()).hide();
        loadingDialog = new LoadingDialog(this);
        eventData = (Event) getIntent().getSerializableExtra("EventData");
        webStripe = findViewById(R.id.webStripe);
        // Clears cached pages and enables JavaScript so the payment page always loads fresh and
        // can run its scripts.
        webStripe.clearCache(true);
        webStripe.getSettings().setJavaScriptEnabled(true);
        webStripe.loadUrl(getIntent().getStringExtra("url"));
        webStripe.setHorizontalScrollBarEnabled(false);
        webStripe.setWebViewClient(new HelloWebViewClient());
        // Starts the member count early so it is likely ready before the user confirms payment.
        getAllEventsTotalUsersCount();
    }

    /**
     * When the event matches the one Utils.getEventModel holds, compared as strings, it reopens
     * that room with "RestoreEvent". Otherwise it reads the room node once from Firebase before
     * opening LiveRoomActivity.
     */
    private void joinRoom(Event event) {
        if ((String.valueOf(Utils.getEventModel(this).getEventId())).equals(event.getEventId())) {
            Intent intent = new Intent(this, LiveRoomActivity.class);
            intent.putExtra("RestoreEvent", "Yes");
            startActivity(intent);
            finish();
        } else {
            // Clears the stored user type before joining a different room.
            App.room_selfUserType = "";
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).
                    child(event.getEventId());
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Entry needs a nonzero count from getAllEventsTotalUsersCount and a node that
                    // still exists; both failing cases show the same "ended" toast.
                    if (totalUser != 0) {
                        if (snapshot.exists()) {
                            Intent intent = new Intent(CheckoutActivity.this, LiveRoomActivity.class);
                            // The room is started in a new task and this checkout screen closes.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("EventData", event);
                            startActivity(intent);
                            finish();
                        }
                        else Toast.makeText((getApplicationContext()), "This room is ended", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText((getApplicationContext()), "This room is ended", Toast.LENGTH_SHORT).show();
                    }
                }
                // A cancelled read does nothing, so the user gets no message in that case.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Reads the event's node once and counts children that decode to a RoomEventFb whose userType
     * is not "Guest". With three children, one of them a Guest, totalUser ends at 2.
     */
    public void getAllEventsTotalUsersCount() {
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(eventData.getEventId());
        rootRef.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                try {
                    List<HostedBy> hostedByList = new ArrayList<>();

                    // Reset before counting so the callback always sets a fresh total.
                    totalUser = 0;
                    if (dataSnapshot.exists()) {
                        try {
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                RoomEventFb roomEventFb = postSnapshot.getValue(RoomEventFb.class);
                                // Null entries and Guest entries are skipped; each other child
                                // adds exactly one.
                                if ((roomEventFb != null) && (!roomEventFb.userType.equals("Guest"))) {
                                    hostedByList.add(new HostedBy(roomEventFb.userID, roomEventFb.firstName, roomEventFb.lastName, "", roomEventFb.userProfile, ""));
                                    totalUser++;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows the dialog and onPageFinished hides it, so the two calls must
            // stay paired.
            loadingDialog.showLoadingDialog();
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Takes the last path segment. For ".../pay/stripepaymentsuccessnew?x=1" this gives
            // "stripepaymentsuccessnew?x=1", so contains still matches when a query is present.
            String abc = url.substring(url.lastIndexOf("/") + 1);
            if (abc.contains("stripepaymentsuccessnew")) {
                // Posts to the main thread and waits 2000 ms before building the dialog, so the
                // result page can load underneath first.
                runOnUiThread(()
                        -> new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Dialog dialog = new Dialog(CheckoutActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The dialog is not cancelable, so only its two buttons can close it.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_comman_aleart);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        final TextView tvTitle = dialog.findViewById(R.id.tv_title);
                        final TextView tvMsg = dialog.findViewById(R.id.tv_message);

                        tvTitle.setVisibility(View.GONE);
                        // Appends everything after the last "?". For "...?status=paid" the text
                        // ends "Your status=paid"; with no "?" the index is -1 and the whole URL
                        // is appended.
                        tvMsg.setText("Stripe Payment has been success and Your " + url.substring(url.lastIndexOf("?") + 1));

                        final TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
                        final TextView tvOk = dialog.findViewById(R.id.tv_ok);
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        tvOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Joins only when an event was passed in; the dialog closes either
                                // way.
                                if (eventData != null)
                                    joinRoom(eventData);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }, 2000));
            } else if (abc.contains("stripepaymentfailure")) {
                runOnUiThread(()
                        -> new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Dialog dialog = new Dialog(CheckoutActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_comman_aleart);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        final TextView tvTitle = dialog.findViewById(R.id.tv_title);
                        final TextView tvMsg = dialog.findViewById(R.id.tv_message);

                        tvTitle.setVisibility(View.GONE);
                        tvMsg.setText("Stripe Payment has been failed and Your " + url.substring(url.lastIndexOf("?") + 1));

                        final TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
                        final TextView tvOk = dialog.findViewById(R.id.tv_ok);
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }

                        });
                        tvOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // After a failure, OK leaves the checkout screen while Cancel only
                                // closes the dialog.
                                finish();
                            }
                        });
                        dialog.show();
                    }
                }, 2000));
            }
            // The WebView loads every URL itself, markers included, and returning true keeps
            // navigation inside this view.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingDialog.cancelLoading();
        }
    }
}
