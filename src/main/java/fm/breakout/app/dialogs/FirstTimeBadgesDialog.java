/*
 * Shows a promotional badge popup built from an optional PromotionalModel. With a model, it hides
 * the two small images and the learn-more link, shows the background and close button, and fills
 * in the title and description. It then picks the dark or light background URL via App.ThemeCheck,
 * loads it with Glide, and closes the loading dialog the caller passed in. Both branches store 0
 * under the IsVerifiedBadgeFirstimeDialog preference. Back presses and outside touches do not
 * close it; its click handler dismisses it.
 */
package fm.breakout.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.PromotionalModel;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.restapi.Utils;

public class FirstTimeBadgesDialog extends Dialog implements View.OnClickListener {

    Activity activity;
    ImageView iv_close, iv_1, iv_2, iv_bg;
    RelativeLayout main_dialog;
    TextView tv_learn_more, tv_dic, tv_title;
    FirstTimeBadgesDialog dialog;
    LoadingDialog loadingDialog;
    PromotionalModel promotionalModel;

    /**
     * Used when promotional content has been fetched; the caller's loading dialog is expected to
     * be showing and is closed in onCreate.
     */
    public FirstTimeBadgesDialog(@NonNull Activity activity, PromotionalModel promotionalModel, LoadingDialog loadingDialog) {
        super(activity);
        this.activity = activity;
        this.promotionalModel = promotionalModel;
        this.loadingDialog = loadingDialog;
    }

    /**
     * Leaves promotionalModel null, so onCreate only writes the preference and shows the layout
     * with its default content.
     */
    public FirstTimeBadgesDialog(@NonNull Activity activity, LoadingDialog loadingDialog) {
        super(activity);
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.firsttime_show_diglog);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tv_learn_more = findViewById(R.id.tv_learn_more);
        iv_close = findViewById(R.id.iv_close);
        tv_dic = findViewById(R.id.tv_dic);
        tv_title = findViewById(R.id.tv_title);
        iv_1 = findViewById(R.id.iv_1);
        iv_2 = findViewById(R.id.iv_2);
        iv_bg = findViewById(R.id.iv_bg);
        main_dialog = findViewById(R.id.main_dialog);

        tv_learn_more.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        dialog = FirstTimeBadgesDialog.this;
        // Disables back presses and outside touches, so the close icon or the learn-more link is
        // the way out.
        setCancelable(false);



        if (promotionalModel != null) {
            // Writes 0 as soon as the popup is built, before the user responds.
            Utils.setIntegerPref(activity, Utils.IsVerifiedBadgeFirstimeDialog, 0);
            setNewshow();
            // getData() is dereferenced directly, so a model passed here must carry data.
            tv_dic.setText(promotionalModel.getData().getDescription());
            tv_title.setText(promotionalModel.getData().getTitle());
            // ThemeCheck returning true selects the dark background URL; otherwise the light one
            // is used.
            if (App.ThemeCheck(activity)) {
                Glide.with(activity.getApplicationContext()).load(promotionalModel.getData().getBgDarkUrl()).into(iv_bg);
            } else {
                Glide.with(activity.getApplicationContext()).load(promotionalModel.getData().getBgLightUrl()).into(iv_bg);
            }
            // Closed once the text is set; Glide finishes loading the image into iv_bg afterward.
            loadingDialog.cancelLoading();
        } else {
            Utils.setIntegerPref(activity, Utils.IsVerifiedBadgeFirstimeDialog, 0);
        }



    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden views still hold their space in the layout.
     */
    private void setNewshow() {
        iv_bg.setVisibility(View.VISIBLE);
        iv_close.setVisibility(View.VISIBLE);
        iv_1.setVisibility(View.INVISIBLE);
        iv_2.setVisibility(View.INVISIBLE);
        tv_learn_more.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Writes 0 again when the user closes the popup, the same value onCreate stored.
                Utils.setIntegerPref(activity, Utils.IsVerifiedBadgeFirstimeDialog, 0);
                dismiss();
                break;
            case R.id.tv_learn_more:
                // Opens the profile screen from the dialog's host activity before closing.
                Intent intent = new Intent(activity, ProfileActivity.class);
                activity.startActivity(intent);
                dismiss();
                break;
            default:
                break;
        }

        // Runs after every click, including the default case; the earlier dismiss calls have
        // already closed the dialog, and a second dismiss has no further effect.
        dismiss();
    }


}
