/*
 * Shows badges as circular images in a RecyclerView, using a large or a small row layout chosen
 * once in the constructor. At bind time, each badge name is turned into a drawable resource name
 * and looked up; if no such resource exists, a default badge is shown. When the device is online,
 * a tap passes the badge to the BadgesClick callback. Outside the edit-profile screen, the tap
 * also marks the badge as selected, so the next bind draws a border around it.
 */
package fm.breakout.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fm.breakout.app.R;
import fm.breakout.app.inter_face.BadgesClick;
import fm.breakout.app.models.BadgesListModel;
import fm.breakout.app.restapi.Utils;

import java.util.List;

public class BadgesAdapter extends RecyclerView.Adapter<BadgesAdapter.BadgeHolder> {

    Context context;
    List<BadgesListModel.Data> badgesListModels;
    BadgesClick badgesClick;
    /**
     * There is only one view type, so this flag sets the layout of every row.
     */
    boolean LargeImage;
    /**
     * Name of the calling screen. The value "EditProfileActivity", in any letter case, stops a tap
     * from marking the badge as selected.
     */
    String activity_name;

    public BadgesAdapter(Context context, List<BadgesListModel.Data> badgesListModdels, BadgesClick badgesClick, boolean LargeImage, String activity_name) {
        this.context = context;
        this.badgesListModels = badgesListModdels;
        this.badgesClick = badgesClick;
        this.LargeImage = LargeImage;
        this.activity_name = activity_name;
    }

    @NonNull
    @Override
    public BadgeHolder onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {
        View v;
        if (LargeImage){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_badges_item, parent, false);
        }else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_badges_item_small, parent, false);
        }
        return new BadgeHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull  BadgeHolder holder, int position) {
        final BadgesListModel.Data badges_list = badgesListModels.get(position);
        // A badge named "Gold Star" becomes the drawable name "z_badges_gold_star".
        String badgeDrawableName = "z_badges_"+badges_list.getBadgeImageName().replace(" ", "_").toLowerCase();
        // getIdentifier returns 0 when the package has no drawable with that name, and that case
        // selects the default badge below.
        int resID = context.getResources().getIdentifier(badgeDrawableName, "drawable", context.getPackageName());
        if (resID != 0){
            Glide.with(context.getApplicationContext()).load(resID).circleCrop().into(holder.iv_badges);
        }else {
            Glide.with(context.getApplicationContext()).load(R.drawable.default_badge).circleCrop().into(holder.iv_badges);
        }

        // The selected flag is used up here: it is cleared as soon as the border is drawn. The
        // border therefore appears on the bind that follows a tap, but not on later rebinds of the
        // same item.
        if (badges_list.isSelect()){
            badges_list.setSelect(false);
            holder.litem.setBackgroundResource(R.drawable.re_selected_badge_border);
        }else {
            // Clearing the background is needed because holders are reused; without it, a recycled
            // row would keep the border of an item it showed earlier.
            holder.litem.setBackground(null);
        }

        holder.itemView.setOnClickListener(v -> {
            if (Utils.isInternetAvailable(context.getApplicationContext())) {
                // On the edit-profile screen the badge is passed on without being marked, so no
                // border is drawn there.
                if (activity_name.equalsIgnoreCase("EditProfileActivity")){
                    badgesClick.onClick(badges_list);
                }
                else {
                    badges_list.setSelect(true);
                    badgesClick.onClick(badges_list);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return badgesListModels.size();
    }

    public static class BadgeHolder extends RecyclerView.ViewHolder {
        ImageView iv_badges;
        LinearLayout litem;

        public BadgeHolder(@NonNull  View itemView) {
            super(itemView);
            iv_badges = itemView.findViewById(R.id.iv_badges);
            litem = itemView.findViewById(R.id.litem);
        }
    }
}
