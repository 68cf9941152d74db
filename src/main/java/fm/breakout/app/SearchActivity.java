/*
 * Builds a search screen only from fixed in-code data: a horizontal row of five section labels, a
 * two-column grid of six topic names, and an AutoChangeTextView that cycles those same six names.
 * initUI fills the list field once and shares it between the grid adapter and the rolling view.
 * Tapping a label moves the highlight in the row; nothing here filters or loads results.
 */
package fm.breakout.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aashit.library.AutoChangeTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class SearchActivity extends AppCompatActivity {
    RecyclerView rvCategory, rvSubCategory;
    ILRPAdapter ilrpAdapter;
    SubCategoryAdapter subCategoryAdapter;
    AutoChangeTextView rollingView;
    private final ArrayList<String> list = new ArrayList<>();
    /**
     * Labels for the horizontal row. Arrays.asList gives a fixed-size list, so entries cannot be
     * added or removed.
     */
    List <String> mainSCategoryList = Arrays.asList("Interests", "Live Rooms", "Replays", "Profiles", "Tribe");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Objects.requireNonNull(getSupportActionBar()).hide();
        initUI();
    }

    private void initUI(){

        rvCategory = findViewById(R.id.rvCategory);
        rvSubCategory = findViewById(R.id.rvSubCategory);

        RecyclerView.LayoutManager horizontalManagaer = new LinearLayoutManager(SearchActivity.this, RecyclerView.HORIZONTAL, false);
        rvCategory.setLayoutManager(horizontalManagaer);
        rvCategory.setItemAnimator(new DefaultItemAnimator());
        ilrpAdapter = new ILRPAdapter(SearchActivity.this, mainSCategoryList);
        rvCategory.setAdapter(ilrpAdapter);

        // list is a field, so running initUI a second time would append the six names again. It
        // runs once per onCreate.
        list.add("Experiences");
        list.add("Food");
        list.add("Trending");
        list.add("Fashion");
        list.add("Sports");
        list.add("Beauty");
        RecyclerView.LayoutManager gridManager = new GridLayoutManager(SearchActivity.this, 2);
        rvSubCategory.setLayoutManager(gridManager);
        rvSubCategory.setItemAnimator(new DefaultItemAnimator());
        subCategoryAdapter = new SubCategoryAdapter(SearchActivity.this, list);
        rvSubCategory.setAdapter(subCategoryAdapter);

        rollingView = findViewById(R.id.rollingView);
        rollingView.setInAnimation(AnimationUtils.loadAnimation(SearchActivity.this, R.anim.top_bottom));
        // The rolling view receives the same list object as the grid adapter, so both show the
        // same six names.
        rollingView.setTexts(list);
        rollingView.setDuration(1000,1);
        rollingView.setAnimate(true);
        // Called after the animation, texts and timing are set, so the cycle starts with that
        // configuration.
        rollingView.restart();
    }

    private class ILRPAdapter extends RecyclerView.Adapter<ILRPAdapter.ILRPHolder> {

        Context context;
        List<String> mainSCategoryList;
        /**
         * Index of the highlighted label. Starting at 0 highlights the first label when the row
         * first shows.
         */
        int selectedPosition = 0;

        public ILRPAdapter(Context context, List<String> mainSCategoryList) {
            this.context = context;
            this.mainSCategoryList = mainSCategoryList;
        }

        @Override
        public ILRPHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_row_main_category, parent, false);
            return new ILRPHolder(v);
        }

        @Override
        public void onBindViewHolder(ILRPHolder holder, int position) {
            holder.tvCTitle.setText(mainSCategoryList.get(position));
            // The selected label uses one color pair and the rest another. The selected text color
            // is the same value as the unselected card background.
            if(selectedPosition==position){
                holder.tvCTitle.setTextColor(Color.parseColor("#EDEFF6"));
                holder.cvCard.setCardBackgroundColor(Color.parseColor("#37343D"));
            }else {
                holder.tvCTitle.setTextColor(Color.parseColor("#6D849F"));
                holder.cvCard.setCardBackgroundColor(Color.parseColor("#EDEFF6"));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time and stays valid because the list is fixed.
                    // notifyDataSetChanged rebinds every row, which moves the highlight to the
                    // tapped label.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mainSCategoryList.size();
        }

        class ILRPHolder extends RecyclerView.ViewHolder {

            TextView tvCTitle;
            CardView cvCard;

            public ILRPHolder(View itemView) {
                super(itemView);

                tvCTitle = itemView.findViewById(R.id.tvCTitle);
                cvCard = itemView.findViewById(R.id.cvCard);
            }
        }
    }

    class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubHolder> {
        Context context;
        ArrayList<String> itemList;

        public SubCategoryAdapter(Context context, ArrayList<String> itemList) {
            this.context = context;
            this.itemList = itemList;
        }

        @Override
        public SubHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_row_category, parent, false);
            return new SubHolder(v);
        }

        @Override
        public void onBindViewHolder(SubHolder holder, int position) {
            holder.tvCTitle.setText(itemList.get(position));
            // Every cell loads the same drawable, whatever its name.
            Glide.with(context).load(R.drawable.ic_twitter).into(holder.ivCategory);
            // Even positions get one card color and odd positions the other. In the two-column
            // grid, positions 0, 2 and 4 fall in the left column, so each column has a single
            // color.
            if(position%2 == 0){
                holder.cvCard.setCardBackgroundColor(Color.parseColor("#D64949"));
            }else {
                holder.cvCard.setCardBackgroundColor(Color.parseColor("#E0BB2D"));
            }
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        class SubHolder extends RecyclerView.ViewHolder {
            TextView tvCFollowers, tvCTitle;
            ImageView ivCategory;
            CardView cvCard;
            public SubHolder(View itemView) {
                super(itemView);

                tvCFollowers = itemView.findViewById(R.id.tvCFollowers);
                tvCTitle = itemView.findViewById(R.id.tvCTitle);
                ivCategory = itemView.findViewById(R.id.ivCategory);
                cvCard = itemView.findViewById(R.id.cvCard);
            }
        }
    }
}
