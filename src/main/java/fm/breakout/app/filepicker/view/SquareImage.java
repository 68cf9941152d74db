/*
 * Image view that is always as tall as it is wide.
 */
package fm.breakout.app.filepicker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImage extends AppCompatImageView {
    public SquareImage(Context context) {
        this(context, null);
    }

    public SquareImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Uses the measured width for both dimensions to keep the view square.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width comes from super.onMeasure under the width spec, and the height spec is then
        // ignored, so the view can exceed a tighter height limit.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
