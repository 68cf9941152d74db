/*
 * Lists popular categories, each row showing its name, follower text, icon and a card tinted with
 * the category's own colour, and opens the trending screen for a category when its row is tapped.
 */
package fm.breakout.app.adapters.Home_Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fm.breakout.app.R;
import fm.breakout.app.models.MData;
import fm.breakout.app.restapi.Utils;
import fm.breakout.app.trending.TrendingActivity;

import java.util.List;

public class Home_CategoryAdapter extends RecyclerView.Adapter<Home_CategoryAdapter.SubHolder> {
    Context context;
    List<MData.PopularCategory> reCategoryList;

    public Home_CategoryAdapter(Context context, List<MData.PopularCategory> reCategoryList) {
        this.context = context;
        this.reCategoryList = reCategoryList;
    }

    @NonNull
    @Override
    public SubHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates from the parent's context and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_row_category, parent, false);
        return new SubHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubHolder holder, int position) {

        MData.PopularCategory category = reCategoryList.get(position);
        holder.tvCTitle.setText(category.getCategoryName());
        // getCategoryFollowers is set as text directly, so it has to be a String and is shown
        // exactly as received.
        holder.tvCFollowers.setText(category.getCategoryFollowers());
        if (Utils.IsNotNull(context)) {
            // The icon is only loaded while IsNotNull(context) holds, and Glide is given the
            // application context rather than the adapter's.
            Glide.with(context.getApplicationContext()).load(category.getColorCategoryIconUrl())
                    .into(holder.ivCategory);
        }
        // The colour string must be a form Color.parseColor accepts, such as "#RRGGBB", or the
        // call throws IllegalArgumentException.
        holder.cvCard.setCardBackgroundColor(Color.parseColor(category.getColor()));

        holder.itemView.setOnClickListener(view -> {
            if (Utils.IsNotNull(context)) {
                Intent intent = new Intent(context, TrendingActivity.class);
                // TrendingActivity gets both the category name under "cname" and its id under
                // "cid".
                intent.putExtra("cname", category.getCategoryName());
                intent.putExtra("cid", category.getCategoryId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return reCategoryList.size();
    }

    class SubHolder extends RecyclerView.ViewHolder {

        TextView tvCFollowers, tvCTitle;
        ImageView ivCategory;
        CardView cvCard;


        public SubHolder(@NonNull View itemView) {
            super(itemView);
            tvCFollowers = itemView.findViewById(R.id.tvCFollowers);
            tvCTitle = itemView.findViewById(R.id.tvCTitle);
            ivCategory = itemView.findViewById(R.id.ivCategory);
            cvCard=itemView.findViewById(R.id.cvCard);

        }
    }
}
