/*
 * Supplies a RecyclerView with one row per string in the list, inflating each row from the
 * popular-host layout and caching its text, image and circular avatar views in a holder. The row
 * count follows the list size. The list reference is kept as passed, so later changes to it show
 * only after the adapter is notified.
 */
package fm.breakout.app.trending;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.R;

import java.util.List;

public class PopularHostAdapter extends RecyclerView.Adapter<PopularHostAdapter.PopularHolder> {

    Context context;
    List<String> itemList;

    public PopularHostAdapter(Context context, List<String> itemList) {
        this.context = context;
        this.itemList = itemList;
    }


    @Override
    public PopularHostAdapter.PopularHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rw_row_po_hosts, parent, false);
        return new PopularHostAdapter.PopularHolder(view);
    }

    @Override
    public void onBindViewHolder(PopularHostAdapter.PopularHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Looks up every row view once per holder, so recycled rows reuse them without further
     * findViewById calls.
     */
    class PopularHolder extends RecyclerView.ViewHolder {
        TextView tvRCount, usernameTextid;
        ImageView ivHost,verifiedAcc_ImageView,verifyBadge_Image;
        CircleImageView userImage;

        public PopularHolder(View view) {
            super(view);

            tvRCount = (TextView) view.findViewById(R.id.tvRCount);
            usernameTextid = (TextView) view.findViewById(R.id.usernameTextid);
            ivHost = (ImageView) view.findViewById(R.id.ivHost);
            userImage = (CircleImageView) view.findViewById(R.id.userImage);
            verifyBadge_Image = (ImageView) view.findViewById(R.id.verifyBadge_Image);
            verifiedAcc_ImageView = (ImageView) view.findViewById(R.id.verifiedAcc_ImageView);
        }
    }

}
