/*
 * Image view that crops its picture to a rounded-square shape and draws a faint edge ring. On each
 * size change it builds a closed cubic outline in a 200x200 space, scales it to the view, derives
 * a copy shrunk by 1dp about the center, and inverts both fill types so drawing covers the
 * outside. dispatchDraw paints the shrunk outline's outside in translucent black, then erases
 * everything outside the full outline, leaving a thin darkened ring. Every constructor stores the
 * application context statically for Vdp.
 */
package fm.breakout.app.jpviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class UserImageView extends AppCompatImageView {

    /**
     * Shrunk copy of clipPath; its inverse fill darkens everything outside it before the outer
     * clear trims that back to a ring.
     */
    private final Path borderPath = new Path();
    /**
     * Holds the application context of the most recently constructed view. Vdp reads it.
     */
    private static Context appContext;

    public UserImageView(Context context) {
        super(context);
        appContext = context.getApplicationContext();
        init();
    }

    public UserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        init();
    }

    public UserImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context.getApplicationContext();
        init();
    }

    /**
     * Converts dp to whole pixels with the density of the last stored context; e.g. 1dp at density
     * 2.75 rounds to 3px.
     */
    public static int Vdp(float dps) {
        if (appContext == null) {
            throw new IllegalStateException("Application context is not set, call V.setApplicationContext() before using these methods");
        }

        return Math.round(dps * appContext.getResources().getDisplayMetrics().density);
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        // A hardware layer keeps the CLEAR drawing inside this view's own layer, so it makes
        // pixels transparent instead of erasing the window behind.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clipPaint.setColor(0xff000000);
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 0x20 is about 12.5 percent opaque black.
        borderPaint.setColor(0x20000000);
    }

    private Path clipPath;
    private Paint clipPaint;
    private Paint borderPaint;


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        clipPath = new Path();
        // Control points sit one third from each corner, closer than a circle's, so the outline
        // bulges toward the corners like a rounded square.
        clipPath.moveTo(0, 100);
        clipPath.cubicTo(0, 33, 33, 0, 100, 0);
        clipPath.cubicTo(167, 0, 200, 33, 200, 100);
        clipPath.cubicTo(200, 167, 167, 200, 100, 200);
        clipPath.cubicTo(33, 200, 0, 167, 0, 100);
        clipPath.close();

        // fit to frame
        Matrix matrix = new Matrix();
        // Stretches the 200x200 outline to the view; e.g. 300x200 scales by 1.5 and 1.
        matrix.setScale(w / 200f, h / 200f, 0, 0);
        clipPath.transform(matrix);

        // get borderPath
        matrix.setScale((w - Vdp(1)) / (w * 1f), (h - Vdp(1)) / (h * 1f), w / 2f, h / 2f);
        // E.g. w=200 with Vdp(1)=3 scales by 197/200 about the center, giving a ring about 1.5px
        // wide per side.
        clipPath.transform(matrix, borderPath);

        // Inverted paths fill their outside, which is the region to darken or erase.
        clipPath.toggleInverseFillType();
        borderPath.toggleInverseFillType();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // clipPath stays null until the first size change, so nothing extra is drawn before
        // layout.
        if (clipPath != null) {
            canvas.drawPath(borderPath, borderPaint);
            // Clearing after the border removes the border's outer part, keeping only the ring
            // between both outlines.
            canvas.drawPath(clipPath, clipPaint);
        }
    }
}
