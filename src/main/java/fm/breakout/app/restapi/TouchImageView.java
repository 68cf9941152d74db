package fm.breakout.app.restapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with two fingers (up to MAX_SCALE) and, when zoomed, pans with one.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;
    // After a finger lifts, the next move only picks up where the remaining finger is.
    private boolean fingerLifted;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                setScaleX(scale);
                setScaleY(scale);
                panBy(0, 0);
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Raw coordinates, as the view's own scale and translation move its local ones.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                fingerLifted = false;
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                fingerLifted = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!fingerLifted && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    panBy(event.getRawX() - lastX, event.getRawY() - lastY);
                }
                fingerLifted = false;
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        return true;
    }

    /**
     * Moves the zoomed image, never further than its enlarged edges allow.
     */
    private void panBy(float dx, float dy) {
        float maxX = (scale - 1f) * getWidth() / 2f;
        float maxY = (scale - 1f) * getHeight() / 2f;
        setTranslationX(Math.max(-maxX, Math.min(getTranslationX() + dx, maxX)));
        setTranslationY(Math.max(-maxY, Math.min(getTranslationY() + dy, maxY)));
    }
}
