/*
 * Presents a bottom sheet of cover image actions for the profile: take a photo, pick from the
 * gallery, choose a predefined cover, remove the stored cover, or cancel. onCreate reads the
 * stored cover value from preferences so that onCreateView can decide whether the remove option
 * appears. Every option goes through onClick, which hands the work to static ProfileActivity
 * methods or starts PredefineCoverActivity, then dismisses the sheet.
 */
package fm.breakout.app.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.PredefineCoverActivity;
import fm.breakout.app.R;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.restapi.Utils;

public class UpdateCoverImageDialog  extends BottomSheetDialogFragment implements View.OnClickListener {
    TextView cameraimage;
    TextView galleryimage;
    TextView select_predefined;
    TextView remove_coverimage;
    TextView cancel;
    /**
     * Starts empty until onCreate replaces it with the coverprofilePicture preference.
     */
    String coverurl="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CoffeeDialog);
        coverurl = Utils.getStringPref(getActivity(), Utils.coverprofilePicture);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cover_image_dialog, container, false);
        cameraimage = (TextView)  view.findViewById(R.id.cameraimage);
        galleryimage = (TextView)  view.findViewById(R.id.galleryimage);
        select_predefined = (TextView)  view.findViewById(R.id.select_predefined);
        remove_coverimage = (TextView)  view.findViewById(R.id.remove_coverimage);
        cancel = (TextView)  view.findViewById(R.id.cancel);
        // Remove is offered only when a cover value is stored; otherwise the row is hidden and
        // cannot be clicked.
        if(!coverurl.equalsIgnoreCase("")){
            remove_coverimage.setVisibility(View.VISIBLE);
        } else {
            remove_coverimage.setVisibility(View.GONE);
        }
        // All five rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        cameraimage.setOnClickListener(this);
        galleryimage.setOnClickListener(this);
        select_predefined.setOnClickListener(this);
        remove_coverimage.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each case checks getActivity() first, so a click that arrives after the fragment is
        // detached does nothing and the sheet is not dismissed from here.
        switch (v.getId()) {
            case R.id.remove_coverimage:
                if (getActivity()!=null) {
                    // Only the removal is wrapped: if removeUserCover throws, the stack trace is
                    // printed and the dismiss after it is skipped, so the sheet stays open.
                    try {
                        ProfileActivity.removeUserCover();
                        UpdateCoverImageDialog.this.getDialog().dismiss();
                    } catch ( Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case R.id.cameraimage:
                if (getActivity()!=null) {
                    // The camera and gallery actions are static calls on ProfileActivity rather
                    // than work done by this fragment.
                    ProfileActivity.launchcoverCameraIntent();

                    UpdateCoverImageDialog.this.getDialog().dismiss();
                }
                break;
            case R.id.galleryimage:
                if (getActivity()!=null) {
                    ProfileActivity.launchcoverGalleryIntent();
                    UpdateCoverImageDialog.this.getDialog().dismiss();
                }
                break;
            case R.id.select_predefined:
                if (getActivity()!=null) {

                    Intent intent = new Intent(getActivity(), PredefineCoverActivity.class);
                    // Launched from this fragment, so PredefineCoverActivity opens on top of the
                    // hosting activity before the sheet is dismissed.
                    startActivity(intent);

                    UpdateCoverImageDialog.this.getDialog().dismiss();
                }
                break;
            case R.id.cancel:
                if (getActivity()!=null) {
                    UpdateCoverImageDialog.this.getDialog().dismiss();
                }
                break;
        }
    }
}
