/*
 * VideoView subclass with the two standard constructors; onMeasure only delegates to VideoView, so
 * it measures exactly like a plain VideoView.
 */
package fm.breakout.app.restapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideo extends VideoView {
    public CustomVideo(Context context) {
        super(context);
    }

    public CustomVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
