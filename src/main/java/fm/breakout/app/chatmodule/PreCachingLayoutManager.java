package fm.breakout.app.chatmodule;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays out one screen height of rows beyond each end of the visible area, so messages are bound
 * before they scroll into view.
 */
public class PreCachingLayoutManager extends LinearLayoutManager {

    private final int extraLayoutSpace;

    public PreCachingLayoutManager(Context context) {
        super(context);
        extraLayoutSpace = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
        extraLayoutSpace[0] = this.extraLayoutSpace;
        extraLayoutSpace[1] = this.extraLayoutSpace;
    }
}
