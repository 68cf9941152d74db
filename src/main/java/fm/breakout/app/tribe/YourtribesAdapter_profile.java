/*
 * Feeds a RecyclerView of a profile's tribes from a list where each item's id picks how its row is
 * drawn. The caller's list already holds the add and view-all items, so row positions map straight
 * to list indexes. Each bind shows one of three cards in the shared row layout and sets a click
 * action. The add card opens TribeActivity, the view-all card opens YourTribesActivity, and a
 * tribe card opens DetailsTribeActivity with its id. All three taps share one one-second guard
 * against repeats, kept in mLastClickTime.
 */
package fm.breakout.app.tribe;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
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
 * Uses the smaller tribes_list_raw_small row layout and, unlike the main tribes adapter, does not
 * shift positions.
 */
public class YourtribesAdapter_profile extends RecyclerView.Adapter<YourtribesAdapter_profile.NotificationInAppClass> {
    Activity context;
    List<Yourtribesmodel.Datum> yourtribesmodelList;


    public YourtribesAdapter_profile(Activity context, List<Yourtribesmodel.Datum> yourtribesmodelList) {
        this.context = context;
        this.yourtribesmodelList = yourtribesmodelList;
    }

    @NonNull
    @Override
    public NotificationInAppClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tribes_list_raw_small, parent, false);
        return new NotificationInAppClass(view);
    }


    /**
     * Elapsed-realtime time of the last tap that was acted on. There is one per adapter, not one
     * per row, so a tap on any card within a second of an accepted tap on another card is ignored
     * too. Starting at 0 lets the first tap through.
     */
    private long mLastClickTime = 0;

    @Override
    public void onBindViewHolder(@NonNull final NotificationInAppClass holder, final int position) {

        // Fetched once per bind and captured by the tribe-card listener, so that listener acts on
        // the item this row was bound to.
        Yourtribesmodel.Datum datum = yourtribesmodelList.get(position);

        // id 0 marks the add card, id 3 the view-all card
        if (datum.getId() == 0) {


            // Every branch sets all five containers; recycled rows keep their old visibility
            // otherwise. data_tribe_ll is always visible and lv_add_card2 always hidden.
            holder.lv_add_card.setVisibility(View.VISIBLE);
            holder.lv_add_card1.setVisibility(View.GONE);
            holder.lv_view.setVisibility(View.GONE);
            holder.data_tribe_ll.setVisibility(View.VISIBLE);
            holder.lv_add_card2.setVisibility(View.GONE);

            holder.lv_add_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SystemClock.elapsedRealtime counts from boot and is not changed by
                    // wall-clock updates. If the last accepted tap was at 5000 ms, a tap at 5600
                    // gives 600 < 1000 and is dropped, while one at 6200 goes through and stores
                    // 6200.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    Intent intent = new Intent(context, TribeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } else if (datum.getId() == 3) {
            // The view-all item shows lv_view in place of the tribe card.
            holder.lv_view.setVisibility(View.VISIBLE);
            holder.lv_add_card.setVisibility(View.GONE);
            holder.lv_add_card1.setVisibility(View.GONE);
            holder.data_tribe_ll.setVisibility(View.VISIBLE);
            holder.lv_add_card2.setVisibility(View.GONE);

            holder.lv_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // Opens YourTribesActivity with FLAG_ACTIVITY_NEW_TASK and no extras.
                    Intent intent = new Intent(context, YourTribesActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            });
        } else {

            // Any id other than 0 or 3 is treated as a tribe and fills the tribe card.
            holder.lv_add_card.setVisibility(View.GONE);
            holder.lv_view.setVisibility(View.GONE);
            holder.lv_add_card1.setVisibility(View.VISIBLE);
            holder.data_tribe_ll.setVisibility(View.VISIBLE);
            holder.lv_add_card2.setVisibility(View.GONE);

            holder.tv_title.setText(datum.getTribeName());

            // ThemeCheck true uses the dark group icon, false the light one. A non-empty image
            // lacking Utils.Cloude_Image_Prifix loads as given. One that has it keeps everything
            // before its last "/" and adds Utils.Cloude_Image_Variant_profile, e.g. "a/b/c"
            // becomes "a/b" plus that suffix. A null or empty image loads the icon itself; the
            // icon is also the error fallback, and each load is center-cropped and rounded.
            if (App.ThemeCheck(context)) {
                //Dark mode

                if ((datum.getTribeImage() != null) && !(datum.getTribeImage()).equals("")) {
                    //If Image here

                    if (!datum.getTribeImage().contains(Utils.Cloude_Image_Prifix)) {
                        //If Image Coming from Direct Api
                        Glide.with(context.getApplicationContext()).load(datum.getTribeImage()).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext())))).error(R.drawable.ic_group_icon_dark).into(holder.iv_profile);
                    } else {
                        //If Image is a cloud image, load its profile variant
                        Glide.with(context.getApplicationContext()).load(datum.getTribeImage().substring(0, yourtribesmodelList.get(position).getTribeImage().lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext())))).error(R.drawable.ic_group_icon_dark).into(holder.iv_profile);
                    }
                } else {
                    //if not image than set Default Image
                    Glide.with(context.getApplicationContext()).load(R.drawable.ic_group_icon_dark).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext())))).into(holder.iv_profile);
                }
            } else {
                //White Mode

                if ((datum.getTribeImage() != null) && !(datum.getTribeImage()).equals("")) {
                    //If Image here

                    if (!datum.getTribeImage().contains(Utils.Cloude_Image_Prifix)) {
                        //If Image Coming from Direct Api
                        Glide.with(context.getApplicationContext()).load(datum.getTribeImage()).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext())))).error(R.drawable.ic_group_icon_light).into(holder.iv_profile);
                    } else {
                        //If Image is a cloud image, load its profile variant
                        Glide.with(context.getApplicationContext()).load(datum.getTribeImage().substring(0, yourtribesmodelList.get(position).getTribeImage().lastIndexOf("/")) + Utils.Cloude_Image_Variant_profile).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext())))).error(R.drawable.ic_group_icon_light).into(holder.iv_profile);
                    }
                } else {
                    //if not image than set Default Image
                    Glide.with(context.getApplicationContext()).load(R.drawable.ic_group_icon_light).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext())))).into(holder.iv_profile);
                }
            }

            // iv_live shows only when Utils.IsNotNull accepts isAdmin and it is "1".
            if (Utils.IsNotNull(datum.getIsAdmin())) {
                // The match ignores letter case, so "1" is the only value that shows the badge.
                if (datum.getIsAdmin().equalsIgnoreCase("1")) {
                    holder.iv_live.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_live.setVisibility(View.GONE);
                }
            } else {
                holder.iv_live.setVisibility(View.GONE);
            }
            // Replaces any listener left on this recycled card by its earlier position.
            holder.lv_add_card1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check runs before the tap guard, so a missing id always shows the
                    // Toast and never updates mLastClickTime.
                    if (datum.getTribeId() != null) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        Intent intent = new Intent(context, DetailsTribeActivity.class);
                        intent.putExtra("tribeID", datum.getTribeId());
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
     * No offset is added because the add and view-all entries are items in the list itself; an
     * empty list gives no rows.
     */
    @Override
    public int getItemCount() {
        return yourtribesmodelList.size();
    }

    /**
     * Keeps the row's views, found once per holder; lv_view is the view-all card and data_tribe_ll
     * wraps the cards.
     */
    public class NotificationInAppClass extends RecyclerView.ViewHolder {

        CircleImageView iv_add_tribes,iv_profile;
        TextView tv_title;
        LinearLayout lv_add_card, lv_add_card1,lv_view,lv_add_card2,data_tribe_ll;
        ImageView iv_live;

        public NotificationInAppClass(View view) {
            super(view);

            // lv_add_card2 and data_tribe_ll are looked up here so each bind can set their
            // visibility.
            lv_view = (LinearLayout) view.findViewById(R.id.lv_view);
            lv_add_card = (LinearLayout) view.findViewById(R.id.lv_add_card);
            lv_add_card1 = (LinearLayout) view.findViewById(R.id.lv_add_card1);
            iv_add_tribes = (CircleImageView) view.findViewById(R.id.iv_add_tribes);
            iv_profile = (CircleImageView) view.findViewById(R.id.iv_profile);
            iv_live = (ImageView) view.findViewById(R.id.iv_live);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            lv_add_card2 = (LinearLayout) view.findViewById(R.id.lv_add_card2);
            data_tribe_ll = (LinearLayout) view.findViewById(R.id.data_tribe_ll);

        }
    }

}
