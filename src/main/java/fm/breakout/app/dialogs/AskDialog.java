/*
 * Shows a bottom sheet in a live room with two choices. Each reads the cached event, checks once
 * that the event's detail node exists in Firebase, then writes the current user's RoomEventFb
 * record under the event's participant node. It then calls LiveRoomActivity.setImageUserAsk. The
 * two writes differ only in the seventh constructor argument, "No" for the never choice and "Yes"
 * for raise. The raise choice also shows a toast and, when opened from the home screen, disables
 * the passed speaker image. The sheet dismisses as soon as the read is registered, so the write
 * happens after it has closed.
 */
package fm.breakout.app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.Event;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

public class AskDialog extends BottomSheetDialogFragment {

    /**
     * Only touched when Homescreen is true. The no-arg constructor leaves it null and Homescreen
     * false, so the raise path never touches it then.
     */
    ImageView imageView;
    boolean Homescreen;

    /**
     * Needed for the framework to re-create the sheet. A re-created sheet loses both fields.
     */
    public AskDialog() {
    }

    public AskDialog(ImageView imageView, boolean homeScreen) {
        this.imageView = imageView;
        Homescreen = homeScreen;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CoffeeDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ask_raise_hand, container, false);

        TextView tv_never = view.findViewById(R.id.tv_never);
        TextView tv_raise = view.findViewById(R.id.tv_raise);
        // Read once per view creation and shared by both listeners. Both paths need a non-null
        // event.
        Event event = Utils.getEventModel(getContext());

        tv_never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike raise, this path does not check for a connection before reading Firebase.
                if (getActivity() != null && Utils.IsNotNull(event.getEventId())) {
                    // Captured now because the callback may run after dismiss, when getActivity()
                    // returns null.
                    final Context prefContext = getActivity().getApplicationContext();
                    Query query;
                    // A single read used only as an existence check; the snapshot's contents are
                    // not used.
                    query = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId());

                    query.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // If the event detail is gone, nothing is written and the ask image is
                            // not refreshed.
                            if (snapshot.exists()) {
                                RoomEventFb room = new RoomEventFb(Utils.getStringPref(prefContext, Utils.userId),
                                        Utils.getStringPref(prefContext, Utils.firstName), Utils.getStringPref(prefContext, Utils.lastName),
                                        Utils.getStringPref(prefContext, Utils.profilePicture), App.room_selfUserType, App.room_selfAudioStatus
                                        , "No", "Android", Utils.getStringPref(prefContext, Utils.Isverified),Utils.getStringPref(prefContext,Utils.IsVerifiedBadge),"No");
                                // Keyed by App.room_selfUserId, while the user id inside the
                                // record comes from preferences. setValue replaces the whole node.
                                FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(event.getEventId()).child(App.room_selfUserId).setValue(room);

                                LiveRoomActivity.setImageUserAsk();

                            }
                        }

                        // Read errors are ignored, so the user gets no feedback.
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });

                    // Dismisses without waiting for the read; the write and image refresh happen
                    // later in the callback.
                    dismiss();
                }
            }
        });
        tv_raise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline, the tap does nothing and the sheet stays open.
                if (getActivity() != null && Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    if (Homescreen) {
                        // Runs before the event id check, so the speaker is disabled even if no
                        // write follows.
                        imageView.setEnabled(false);
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_loud_speaker_off));
                    }

                    if (Utils.IsNotNull(event.getEventId())) {
                        final Context prefContext = getActivity().getApplicationContext();
                        Query query;
                        query = FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEvDetail).child(event.getEventId());
                        query.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    RoomEventFb room = new RoomEventFb(Utils.getStringPref(prefContext, Utils.userId),
                                            Utils.getStringPref(prefContext, Utils.firstName), Utils.getStringPref(prefContext, Utils.lastName),
                                            Utils.getStringPref(prefContext, Utils.profilePicture), App.room_selfUserType, App.room_selfAudioStatus
                                            , "Yes", "Android", Utils.getStringPref(prefContext, Utils.Isverified),Utils.getStringPref(prefContext,Utils.IsVerifiedBadge),"No");
                                    FirebaseDatabase.getInstance().getReference(Utils.firebaseRootEN).child(event.getEventId()).child(App.room_selfUserId).setValue(room);
                                    // The sheet was already dismissed, so the fragment may be
                                    // detached by now. The toast is shown only while an activity
                                    // is still attached.
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.ask_user), Toast.LENGTH_SHORT).show();
                                    }

                                    LiveRoomActivity.setImageUserAsk();

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {

                            }
                        });
                    }
                    // Dismisses even when the event id check fails.
                    dismiss();
                }

            }
        });
        return view;
    }
}
