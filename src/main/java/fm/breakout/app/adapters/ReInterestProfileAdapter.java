/*
 * Shows interest categories, each row with its name and an icon that Glide loads from a URL. The
 * icon is the dark or the light variant, chosen by App.ThemeCheck for the activity. The light one
 * is also used when Utils.IsNotNull rejects the context.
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

public class ReInterestProfileAdapter  extends RecyclerView.Adapter<ReInterestProfileAdapter.ReInterestHolder> {

    Context context;
    List<ReCategoryResponse.ReCategory> reCategoryResponses;

    /**
     * The context must be an Activity, because onBindViewHolder casts it to one for the theme
     * check.
     */
    public ReInterestProfileAdapter(Context context, List<ReCategoryResponse.ReCategory> categoryResponses) {
        this.context=context;
        this.reCategoryResponses=categoryResponses;
    }

    @NonNull
    @Override
    public ReInterestProfileAdapter.ReInterestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_interest_row_for_profile_list, parent, false);
        return new ReInterestProfileAdapter.ReInterestHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReInterestProfileAdapter.ReInterestHolder holder, int position) {
        ReCategoryResponse.ReCategory reCategory = reCategoryResponses.get(position);
        holder.interestNameTxt.setText(reCategory.getCategoryName());
        // Glide gets the application context, so loads follow the app's lifetime rather than the
        // activity's. When IsNotNull fails, the light icon still loads through that same context.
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

        // The list must be non-null. It is held by reference, so the caller's changes show after a
        // notify call.
        return reCategoryResponses.size();
    }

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
