/*
 * Bottom-sheet picker for a post's audience, with three radio buttons mapped to type 1 (global), 2
 * (social) and 3 (private), and a done button that returns the choice to the host activity. A
 * caller can preselect an option through post_type_default before the view is created. The done
 * handler picks the activity class to cast to from shareData and strTribeFeed, then calls its
 * post_type. The host activity must be that class, or the cast throws ClassCastException.
 */
package fm.breakout.app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.AllShareUserPostActivity;
import fm.breakout.app.PostProfileActivity;
import fm.breakout.app.PostTribeFeedActivity;
import fm.breakout.app.R;
import fm.breakout.app.UpdateWallPostActivity;
import fm.breakout.app.restapi.Utils;

public class PostTypeDialog extends BottomSheetDialogFragment {
    /**
     * Stays 0 if done is pressed before any option is chosen or preselected, and 0 is then what
     * post_type receives.
     */
    int type = 0;
    int imageView;
    boolean Homescreen;
    String strTribeFeed;
    /**
     * Compared case-insensitively against "share", "Post" and "Update" to choose the receiving
     * activity.
     */
    String shareData = "";
    Boolean Default_set=false;
    Integer Default_type=0;
    public PostTypeDialog() {

    }
    public PostTypeDialog(int imageView, boolean Homescreen,String shareData , String strTribeFeed) {
        this.imageView = imageView;
        this.Homescreen = Homescreen;
        this.shareData = shareData;
        this.strTribeFeed = strTribeFeed;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.CoffeeDialog);
    }

    /**
     * Must be called before onCreateView, which reads Default_type once to preselect a button.
     */
    public void post_type_default(Boolean Default_set, Integer Default_type) {
        this.Default_set=Default_set;
        this.Default_type=Default_type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.posttype_layout, container, false);
        RadioButton radioButton_global = (RadioButton) v.findViewById(R.id.radioButton_global);
        RadioButton radioButton_social = (RadioButton) v.findViewById(R.id.radioButton_social);
        RadioButton radioButton_private = (RadioButton) v.findViewById(R.id.radioButton_private);
        TextView tv_done = (TextView) v.findViewById(R.id.tv_done);

        // A Default_type of 1, 2 or 3 checks the global, social or private button and sets type.
        // It is then reset to 0, so a recreated view does not apply it again. Any other non-zero
        // value only sets type to 0.
        if (Default_type != 0) {
            if (Default_type == 1) {
                type = 1;
                radioButton_global.setChecked(true);
                radioButton_private.setChecked(false);
                radioButton_social.setChecked(false);
                Default_type = 0;
            } else if (Default_type == 2) {
                type = 2;
                radioButton_global.setChecked(false);
                radioButton_private.setChecked(false);
                radioButton_social.setChecked(true);
                Default_type = 0;
            } else if (Default_type == 3) {
                type = 3;
                radioButton_global.setChecked(false);
                radioButton_private.setChecked(true);
                radioButton_social.setChecked(false);
                Default_type = 0;
            } else {
                type = 0;
            }
        }

        // Each listener records its type and unchecks the other two buttons, so only one stays
        // checked.
        radioButton_global.setOnClickListener(v1 -> {
            if (getActivity() != null) {
                type = 1;
                radioButton_social.setChecked(false);
                radioButton_private.setChecked(false);
            }
        });

        radioButton_social.setOnClickListener(v1 -> {
            if (getActivity() != null) {
                type = 2;
                radioButton_global.setChecked(false);
                radioButton_private.setChecked(false);
            }
        });

        radioButton_private.setOnClickListener(v1 -> {
            if (getActivity() != null) {
                type = 3;
                radioButton_social.setChecked(false);
                radioButton_global.setChecked(false);
            }
        });


        tv_done.setOnClickListener(v1 -> {
            if(getActivity() != null)
            {
                // If Utils.IsNotNull rejects shareData, the sheet closes without reporting any
                // type. A shareData value matching none of the three names leaves the sheet open.
                if(Utils.IsNotNull(shareData))
                {
                    if(shareData.equalsIgnoreCase("share"))
                    {
                        ((AllShareUserPostActivity)getActivity()).post_type(type);
                        dismiss();
                    }
                    else if(shareData.equalsIgnoreCase("Post"))
                    {
                        // Only the string "false" (any case) routes to PostProfileActivity, and
                        // any other value routes to PostTribeFeedActivity. strTribeFeed must be
                        // non-null when shareData is "Post".
                        if(strTribeFeed.equalsIgnoreCase("false"))
                        {
                            ((PostProfileActivity)getActivity()).post_type(type);
                        }
                        else {
                            ((PostTribeFeedActivity)getActivity()).post_type(type);
                        }
                        dismiss();
                    }
                    else if(shareData.equalsIgnoreCase("Update"))
                    {
                        ((UpdateWallPostActivity)getActivity()).post_type(type);
                        dismiss();
                    }
                }
                else {
                    dismiss();
                }
            }

        });
        return v;
    }
}
