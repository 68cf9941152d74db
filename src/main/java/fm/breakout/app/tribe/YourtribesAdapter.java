/*
 * Feeds a RecyclerView of the user's tribes, with an extra "add" card in front of the list items.
 * onCreateViewHolder inflates one row layout that holds both an add card and a tribe card, and
 * onBindViewHolder shows just one of them per row. Row 0 is the add card and opens TribeActivity;
 * row n shows list item n-1. That row's name, theme-dependent image and admin badge are filled in,
 * and a tap opens DetailsTribeActivity with the tribe id. getItemCount adds one to the list size
 * to make room for the add card.
 */
package fm.breakout.app.tribe;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.Utils;

import java.util.List;

/**
 * Reads the list it was given on each bind and count, so changes to that list show after the
 * adapter is told to refresh.
 */
public class YourtribesAdapter extends RecyclerView.Adapter<YourtribesAdapter.NotificationInAppClass> {
    /**
     * Activity used to start screens, show the Toast and check the theme; Glide gets its
     * application context instead, so image loads follow the app's lifecycle, not this screen's.
     */
    Activity context;
    List<Yourtribesmodel.Datum> yourtribesmodelList;


    public YourtribesAdapter(Activity context, List<Yourtribesmodel.Datum> yourtribesmodelList) {
        this.context = context;
        this.yourtribesmodelList = yourtribesmodelList;
    }

    @NonNull
    @Override
    public NotificationInAppClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tribes_list_raw, parent, false);
        return new NotificationInAppClass(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationInAppClass holder, final int position) {
        // Rows are recycled, so each branch sets the visibility of both cards; otherwise a reused
        // row could show the card from its previous position.
        if (position == 0) {
            holder.lv_add_card.setVisibility(View.VISIBLE);
            holder.lv_add_card1.setVisibility(View.GONE);

            holder.lv_add_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts TribeActivity with FLAG_ACTIVITY_NEW_TASK and passes no extras.
                    Intent intent = new Intent(context, TribeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            });
        } else {

            holder.lv_add_card.setVisibility(View.GONE);
            holder.lv_add_card1.setVisibility(View.VISIBLE);

            // Row 0 is the add card, so list items are shifted by one
            holder.tv_title.setText(yourtribesmodelList.get(position - 1).getTribeName());

            // App.ThemeCheck true picks the dark group icon, false the light one. Within each
            // theme an image that lacks Utils.Cloude_Image_Prifix is loaded as is, while one that
            // has it loses its last path segment and gains Utils.Cloude_Image_Variant_profile,
            // e.g. "a/b/c" becomes "a/b" plus that suffix. A null or empty image loads the default
            // icon directly. Each load is center-cropped and rounded by
            // Profile_size_corner.image_corner_size, and the icon is also the error fallback.
            if (App.ThemeCheck(context)) {
                //Dark mode

                if ((yourtribesmodelList.get(position - 1).getTribeImage() != null) && !(yourtribesmodelList.get(position - 1).getTribeImage()).equals("")) {
                    //If Image here

                    if (!yourtribesmodelList.get(position - 1).getTribeImage().contains(Utils.Cloude_Image_Prifix)) {
                        //If Image Coming from Direct Api
                        Glide.with(context.getApplicationContext()).load(yourtribesmodelList.get(position - 1).getTribeImage()).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext())))).error(R.drawable.ic_group_icon_dark).into(holder.iv_profile);

                    } else {
                        //If Image is a cloud image, load its profile variant
                        Glide.with(context.getApplicationContext()).load(yourtribesmodelList.get(position - 1).getTribeImage().substring(0, yourtribesmodelList.get(position - 1).getTribeImage().lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext())))).error(R.drawable.ic_group_icon_dark).into(holder.iv_profile);

                    }
                } else {
                    //if not image than set Default Image
                    Glide.with(context.getApplicationContext()).load(R.drawable.ic_group_icon_dark).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext())))).into(holder.iv_profile);
                }
            } else {
                //White Mode

                if ((yourtribesmodelList.get(position - 1).getTribeImage() != null) && !(yourtribesmodelList.get(position - 1).getTribeImage()).equals("")) {
                    //If Image here

                    if (!yourtribesmodelList.get(position - 1).getTribeImage().contains(Utils.Cloude_Image_Prifix)) {
                        //If Image Coming from Direct Api
                        Glide.with(context.getApplicationContext()).load(yourtribesmodelList.get(position - 1).getTribeImage()).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext())))).error(R.drawable.ic_group_icon_light).into(holder.iv_profile);
                    } else {
                        //If Image is a cloud image, load its profile variant
                        Glide.with(context.getApplicationContext()).load(yourtribesmodelList.get(position - 1).getTribeImage().substring(0, yourtribesmodelList.get(position - 1).getTribeImage().lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext())))).error(R.drawable.ic_group_icon_light).into(holder.iv_profile);
                    }
                } else {
                    //if not image than set Default Image
                    Glide.with(context.getApplicationContext()).load(R.drawable.ic_group_icon_light).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext())))).into(holder.iv_profile);
                }
            }

            // Only the value "1", in any letter case, shows the badge; every other value hides it,
            // which also clears a badge left on a recycled row.
            if (yourtribesmodelList.get(position - 1).getIsAdmin().equalsIgnoreCase("1")) {
                holder.iv_live.setVisibility(View.VISIBLE);
            } else {
                holder.iv_live.setVisibility(View.GONE);
            }

            // A new listener is set on each bind and replaces the one from the row's earlier
            // position.
            holder.lv_add_card1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null tribe id shows a short Toast rather than opening the details screen;
                    // otherwise the id is passed under the "tribeID" key.
                    if (yourtribesmodelList.get(position - 1).getTribeId() != null) {
                        Intent intent = new Intent(context, DetailsTribeActivity.class);
                        intent.putExtra("tribeID", yourtribesmodelList.get(position - 1).getTribeId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Tribe id not found", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * An empty list still gives a count of 1, so the add card always shows; 3 tribes give 4 rows.
     */
    @Override
    public int getItemCount() {
        // One extra row for the add card
        return yourtribesmodelList.size() + 1;
    }

    /**
     * Holds the row's views, looked up once when the holder is made so each bind reuses them.
     */
    public class NotificationInAppClass extends RecyclerView.ViewHolder {

        CircleImageView iv_add_tribes, iv_profile;
        TextView tv_title;
        LinearLayout lv_add_card, lv_add_card1;
        ImageView iv_live;

        public NotificationInAppClass(View view) {
            super(view);


            // lv_add_card is the add card, shown only on row 0; lv_add_card1 is the tribe card
            // shown on every other row.
            lv_add_card = (LinearLayout) view.findViewById(R.id.lv_add_card);
            lv_add_card1 = (LinearLayout) view.findViewById(R.id.lv_add_card1);
            iv_add_tribes = (CircleImageView) view.findViewById(R.id.iv_add_tribes);
            iv_profile = (CircleImageView) view.findViewById(R.id.iv_profile);
            iv_live = (ImageView) view.findViewById(R.id.iv_live);
            tv_title = (TextView) view.findViewById(R.id.tv_title);

        }
    }
}
