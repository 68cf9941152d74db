/*
 * Spaces grid items in a RecyclerView so that every column gets the same total horizontal inset
 * and every row but the first gets a top gap.
 */
package fm.breakout.app.filepicker.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @description Custom ItemDecoration
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int spanCount;

    public DividerItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            position = parent.getChildLayoutPosition(view);
        }
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Assumes each item fills one cell, left to right.
        final int column = position % spanCount;

        // With spacing 30 and 3 columns, the columns get left/right insets of 0/20, 10/10 and
        // 20/0, so gaps between items are 30 and the outer edges get none.
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }

}
