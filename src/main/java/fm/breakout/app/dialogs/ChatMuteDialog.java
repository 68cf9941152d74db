/*
 * Bottom sheet for muting one chat channel. The channel's list position and name arrive through
 * the arguments, and the current state is set with set_mute_status before the view is built. Each
 * switch change updates the icon and text, then passes the position and new state to
 * Chat_Activity.setMuteStatus, so the host must be a Chat_Activity.
 */
package fm.breakout.app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.R;
import fm.breakout.app.chatmodule.Chat_Activity;

public class ChatMuteDialog extends BottomSheetDialogFragment implements CompoundButton.OnCheckedChangeListener {
    ImageView iv_notification_chat;
    TextView channel_name;
    TextView notification_explain;


    /**
     * Index passed back to the host on each change. Restored from the arguments in onCreate.
     */
    int position = 0;
    /**
     * Not in the arguments, so a re-created sheet starts at false unless set_mute_status is called
     * again.
     */
    Boolean mute_status = false;
    String selected_channel_name;

    public ChatMuteDialog() {

    }

    public ChatMuteDialog(int position, String channel_name) {
        // Kept in the arguments, which outlive the sheet's re-creation; read back in onCreate.
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("channel_name", channel_name);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CoffeeDialog);
        position = getArguments().getInt("position");
        selected_channel_name = getArguments().getString("channel_name");
    }

    /**
     * Only affects the switch if called before onCreateView; afterwards it changes the field but
     * not the view.
     */
    public void set_mute_status(Boolean status) {
        mute_status = status;
    }

    public Boolean get_mute_status() {
        return mute_status;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chatmute_dialog_layout, container, false);

        iv_notification_chat = view.findViewById(R.id.iv_notification_chat);
        channel_name = view.findViewById(R.id.channel_name);
        notification_explain = view.findViewById(R.id.notification_explain);
        Switch mySwitch = (Switch) view.findViewById(R.id.switch_chat_mute);
        // Switch padding of 40 pixels.
        mySwitch.setSwitchPadding(40);
//attach a listener to check for changes in state
        mySwitch.setOnCheckedChangeListener(this);

//check the current state before we display the screen
        try {
            // The listener is already attached, so checking here when mute_status is true fires
            // onCheckedChanged and calls the host at once. A null status fails on unboxing and the
            // switch falls back to checked.
            mySwitch.setChecked(mute_status);
        } catch (Exception e) {
            e.printStackTrace();
            mySwitch.setChecked(true);
        }

        channel_name.setText(selected_channel_name);

        // Sets the icon and text for the first display; later changes are handled in
        // onCheckedChanged.
        if (mute_status) {
            iv_notification_chat.setBackground(getResources().getDrawable(R.drawable.ic_notifications__on));
            notification_explain.setText("Message notification will receive");
        } else {
            iv_notification_chat.setBackground(getResources().getDrawable(R.drawable.ic_notifications_off));
            notification_explain.setText("Message will receive in silence");
        }

        return view;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the mute switch is handled here.
        if (buttonView.getId() == R.id.switch_chat_mute) {
            mute_status = isChecked;
            if (isChecked) {
                iv_notification_chat.setBackground(getResources().getDrawable(R.drawable.ic_notifications__on));
                notification_explain.setText("Message notification will receive");
            } else {
                iv_notification_chat.setBackground(getResources().getDrawable(R.drawable.ic_notifications_off));
                notification_explain.setText("Message will receive in silence");
            }

            // requireActivity throws if the sheet is detached, and the cast throws if the host is
            // not a Chat_Activity.
            Chat_Activity activity = (Chat_Activity) requireActivity();
            activity.setMuteStatus(position, mute_status);
        }
    }
}
