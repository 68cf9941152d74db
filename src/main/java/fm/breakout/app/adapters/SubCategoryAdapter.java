/*
 * Shows search-result categories as coloured cards with a name, a follower text and an icon loaded
 * through Glide. Tapping a card opens TrendingActivity for that category.
 */
package fm.breakout.app.adapters;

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
import fm.breakout.app.models.SearchResponse;
import fm.breakout.app.trending.TrendingActivity;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubHolder> {

    Context context;
    List<SearchResponse.Event> reCategoryList;

    /**
     * Leaves context and the list null, so this instance cannot bind or count rows.
     */
    public SubCategoryAdapter() {
    }

    public SubCategoryAdapter(Context context, List<SearchResponse.Event> reCategoryList) {
        this.context = context;
        this.reCategoryList = reCategoryList;
    }

    /**
     * Empties the list the caller passed in, not a copy, then redraws every row.
     */
    public void clear() {
        reCategoryList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SubHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.re_row_category, parent, false);
        return new SubHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubHolder holder, int position) {
        final SearchResponse.Event data = reCategoryList.get(position);
        holder.tvCTitle.setText(data.getCategoryName());
        holder.tvCFollowers.setText(data.getCategoryFollowers());
        Glide.with(context).load(data.getColorCategoryIconUrl()).into(holder.ivCategory);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". It throws
        // IllegalArgumentException on a string it cannot parse, which stops the bind.
        holder.cvCard.setCardBackgroundColor(Color.parseColor(data.getColor()));
        // The card passes the category name and id as "cname" and "cid" extras. The data is
        // captured per position, so recycled holders get fresh listeners.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, TrendingActivity.class);
            intent.putExtra("cname", data.getCategoryName());
            intent.putExtra("cid", data.getCategoryId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return reCategoryList.size();
    }

    class SubHolder extends RecyclerView.ViewHolder {
        TextView tvCTitle, tvCFollowers;
        ImageView ivCategory;
        CardView cvCard;

        public SubHolder(@NonNull View itemView) {
            super(itemView);
            tvCFollowers = itemView.findViewById(R.id.tvCFollowers);
            tvCTitle = itemView.findViewById(R.id.tvCTitle);
            ivCategory = itemView.findViewById(R.id.ivCategory);
            cvCard = itemView.findViewById(R.id.cvCard);
        }
    }
}
