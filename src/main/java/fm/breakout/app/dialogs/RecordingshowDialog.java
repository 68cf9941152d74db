/*
 * Shows a notice that the host records the room, in a title-less dialog with no window background
 * that spans the full screen width. A tap on either image closes it. Creating the dialog also sets
 * App.room_start_Recording_dialog_show, and nothing here clears that flag.
 */
package fm.breakout.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fm.breakout.app.App;
import fm.breakout.app.R;

public class RecordingshowDialog extends Dialog implements View.OnClickListener {
    TextView tv_dic;
    ImageView iv_1;
    ImageView iv_2;
    RelativeLayout main_dialog;
    RecordingshowDialog dialog;
    Activity c;
    String fromSchedule;

    public RecordingshowDialog(Activity c) {
        super(c);
        this.c = c;
    }

    /**
     * fromSchedule only selects the wording: any non-empty value switches the text from "is being
     * recorded" to "will be recorded".
     */
    public RecordingshowDialog(Activity c, String fromSchedule) {
        super(c);
        this.c = c;
        this.fromSchedule = fromSchedule;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set as soon as the dialog is created and never reset in this class, so it stays true
        // after dismissal.
        App.room_start_Recording_dialog_show = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recordroom_show_diglog);
        // The width fills the screen and the height wraps the content; the transparent drawable
        // removes the default window background.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_dic = (TextView) findViewById(R.id.tv_dic);
        // Null and "" both give the present-tense text; a value such as "1" gives the future-tense
        // text.
        if (fromSchedule == null || fromSchedule.equalsIgnoreCase("")) {
            tv_dic.setText("This room is being recorded by the host and will be available under past rooms if host decides to make this recording public.");
        } else {
            tv_dic.setText("This room will be recorded by the host and will be available under past rooms if host decides to make this recording public.");
        }
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        main_dialog = (RelativeLayout) findViewById(R.id.main_dialog);
        // Both images use the single onClick below, so either one closes the dialog.
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        dialog = this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }


}
