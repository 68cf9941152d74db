/*
 * Fills the room-list category row with each category's name and an icon loaded by Glide. The dark
 * icon URL is used when App.ThemeCheck returns true for the activity and the light one otherwise.
 * The light one is also used when Utils.IsNotNull rejects the context.
 */
package fm.breakout.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.models.ReCategoryResponse;
import fm.breakout.app.restapi.Utils;

import java.util.List;

public class ReInterestRoomAdapter extends RecyclerView.Adapter<ReInterestRoomAdapter.ReInterestHolder> {

    Context context;
    List<ReCategoryResponse.ReCategory> reCategoryResponses;

    /**
     * Whatever its parameter name, the context must be an Activity, since the theme check casts
     * it.
     */
    public ReInterestRoomAdapter(Context lobby_activity, List<ReCategoryResponse.ReCategory> categoryResponses) {
        this.context=lobby_activity;
        this.reCategoryResponses=categoryResponses;
    }

    @NonNull
    @Override
    public ReInterestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_interest_row_for_room_list, parent, false);
        return new ReInterestHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReInterestHolder holder, int position) {
        ReCategoryResponse.ReCategory reCategory = reCategoryResponses.get(position);
        holder.interestNameTxt.setText(reCategory.getCategoryName());
        // Loads go through the application context, so Glide does not tie them to the activity's
        // lifecycle.
        if(Utils.IsNotNull(context)){
            if (App.ThemeCheck((Activity) context)) {
                Glide.with(context.getApplicationContext()).load(reCategory.getDarkCategoryIconUrl()).into(holder.reInterestImage);
            } else {
                Glide.with(context.getApplicationContext()).load(reCategory.getLightCategoryIconUrl()).into(holder.reInterestImage);
            }
        }else{
            Glide.with(context.getApplicationContext()).load(reCategory.getLightCategoryIconUrl()).into(holder.reInterestImage);
        }

    }

    @Override
    public int getItemCount() {

        // The list must be non-null; one row per category.
        return reCategoryResponses.size();
    }

    /**
     * Finds the name text and icon view once for each inflated row, so binding only sets their
     * content.
     */
    class ReInterestHolder extends RecyclerView.ViewHolder{

        TextView interestNameTxt;
        ImageView reInterestImage;

        public ReInterestHolder(@NonNull View itemView) {
            super(itemView);
            interestNameTxt=itemView.findViewById(R.id.interestNameTxt);
            reInterestImage=itemView.findViewById(R.id.reInterestImage);
        }
    }
}
