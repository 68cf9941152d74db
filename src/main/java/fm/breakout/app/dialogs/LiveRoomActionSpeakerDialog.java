/*
 * A bottom sheet of speaker actions for one room participant: remove them as a speaker or promote
 * them to host. The participant is stored in the fragment arguments as a Serializable and restored
 * from there in onCreate. Both action labels are built from the participant's first name. When a
 * connection exists, each action passes the participant to a static LiveRoomActivity method, and
 * the sheet closes either way.
 */
package fm.breakout.app.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.R;
import fm.breakout.app.models.RoomEventFb;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.room_activity_adapter.LiveRoomActivity;

public class LiveRoomActionSpeakerDialog extends BottomSheetDialogFragment
        implements View.OnClickListener {

    /**
     * Set only by the argument constructor; the methods here use getActivity() instead.
     */
    Activity context;
    TextView tv_title, tv_remove_speaker, tv_promote_host, tv_cancel;
    LinearLayout lay_remove_speaker, lay_promote_host;
    RoomEventFb roomUsers;
    String token;
    LoadingDialog loadingDialog;

    public LiveRoomActionSpeakerDialog(Activity context, RoomEventFb roomUsers) {
        this.context = context;
        // Kept in the arguments, which outlive the sheet's re-creation; read back in onCreate.
        Bundle args = new Bundle();
        args.putSerializable("roomUsers", roomUsers);
        setArguments(args);
    }

    public LiveRoomActionSpeakerDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one written in the constructor; the cast expects a RoomEventFb.
        roomUsers = (RoomEventFb) getArguments().getSerializable("roomUsers");
        if (getActivity() != null) {
            // Style, spinner and token are set up only while the fragment is attached to an
            // activity.
            setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.CoffeeDialog);
            loadingDialog = new LoadingDialog(getActivity());
            token = Utils.getStringPref(getActivity(), Utils.access_token);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Shares live_room_dialog_item with the room settings sheet; this sheet sets only the
        // remove and promote rows to visible.
        View view = inflater.inflate(R.layout.live_room_dialog_item, container, false);
        intiUI(view);
        return view;
    }

    private void intiUI(View view) {

        tv_title = view.findViewById(R.id.tv_title);
        lay_remove_speaker = view.findViewById(R.id.lay_remove_speaker);
        lay_promote_host = view.findViewById(R.id.lay_promote_host);
        tv_remove_speaker = view.findViewById(R.id.tv_remove_speaker);
        tv_promote_host = view.findViewById(R.id.tv_promote_host);
        tv_cancel = view.findViewById(R.id.tv_cancel);

        lay_remove_speaker.setVisibility(View.VISIBLE);
        lay_promote_host.setVisibility(View.VISIBLE);

        tv_remove_speaker.setOnClickListener(this);
        tv_promote_host.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // Uses getActivity() without a null check, so the view must be built while attached.
        tv_title.setText(getActivity().getText(R.string.speaker_title));
        // Concatenates the first name into fixed text; a first name of Lee gives "Remove Lee as
        // Speaker" and "Promote Lee as Host".
        tv_remove_speaker.setText("Remove " + roomUsers.getFirstName() + " as Speaker");
        tv_promote_host.setText("Promote " + roomUsers.getFirstName() + " as Host");


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_remove_speaker:
                // Without a connection the action is skipped, but the sheet still closes.
                if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    LiveRoomActivity.removeSpeakerListDialog(roomUsers);
                }
                dismiss();
                break;
            case R.id.tv_promote_host:
                if (Utils.isInternetAvailable(getActivity().getApplicationContext())) {
                    // Hands the same participant to LiveRoomActivity's promote handler, then
                    // closes the sheet.
                    LiveRoomActivity.promote_hostDialog(roomUsers);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }


}
