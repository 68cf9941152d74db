/*
 * Shows each interest from a search result as a name with a category icon. The icon is loaded
 * through Glide from the dark-theme or light-theme URL, depending on App.ThemeCheck. The rows have
 * no click handling.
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
import fm.breakout.app.models.SearchResponse;

import java.util.List;

public class TribeCategoryAdapter extends RecyclerView.Adapter<TribeCategoryAdapter.TribeCategoryHolder> {
    Context context;
    List<SearchResponse.Event.Interest> interestList;

    /**
     * The context must be an Activity, because binding casts it for the theme check.
     */
    public TribeCategoryAdapter(Context context, List<SearchResponse.Event.Interest> interestList) {
        this.context = context;
        this.interestList = interestList;
    }

    @NonNull
    @Override
    public TribeCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tribe_int_list_row, parent, false);
        return new TribeCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TribeCategoryHolder holder, int position) {
        final SearchResponse.Event.Interest interest = interestList.get(position);
        holder.tv_interest_name.setText(interest.getCategoryName());

        // The cast throws ClassCastException if the adapter was built with a non-Activity context.
        // A true result from ThemeCheck selects the dark icon URL.
        if (App.ThemeCheck((Activity) context)) {
            // Loads through the application context, so image requests are not tied to this
            // Activity's lifecycle.
            Glide.with(context.getApplicationContext()).load(interest.getDarkCategoryIconUrl()).into(holder.iv_interestImg);
        } else {
            Glide.with(context.getApplicationContext()).load(interest.getLightCategoryIconUrl()).into(holder.iv_interestImg);
        }
    }

    @Override
    public int getItemCount() {
        return interestList.size();
    }

    class TribeCategoryHolder extends RecyclerView.ViewHolder {
        ImageView iv_interestImg;
        TextView tv_interest_name;

        public TribeCategoryHolder(@NonNull View itemView) {
            super(itemView);
            iv_interestImg = itemView.findViewById(R.id.iv_interestImg);
            tv_interest_name = itemView.findViewById(R.id.tv_interest_name);
        }
    }
}
