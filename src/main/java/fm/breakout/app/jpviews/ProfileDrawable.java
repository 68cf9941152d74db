/*
 * Builder collects the text colour and the upper-case flag, and buildRoundRect passes them on
 * together with the text, fill colour and corner radius. draw paints the filled shape first and
 * then the text over it, sized to the current bounds.
 */
package fm.breakout.app.jpviews;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

/**
 * A text avatar: the given text centred on a rounded rectangle of one colour.
 */
public class ProfileDrawable extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private ProfileDrawable(Builder builder, String text, int color, int radius) {
        // RoundRectShape takes eight radii, an x and a y for each corner, all equal here. The null
        // inner shape leaves the rectangle filled.
        super(new RoundRectShape(radii(radius), null, null));
        getPaint().setColor(color);
        // The text must not be null, because it is upper-cased here and then measured and drawn.
        this.text = builder.toUpperCase ? text.toUpperCase() : text;
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private static float[] radii(int radius) {
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        return radii;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        // Half the height, made smaller when the text would be wider than the shape.
        float size = bounds.height() / 2f;
        textPaint.setTextSize(size);
        float width = textPaint.measureText(text);
        if (width > bounds.width()) {
            // For 100 × 100 bounds the size starts at 50. If the text measures 140, the size
            // becomes 50 × 100 / 140 ≈ 35.7, which brings the width to about 100.
            textPaint.setTextSize(size * bounds.width() / width);
        }
        // Ascent is negative, so subtracting half of (descent + ascent) drops the baseline until
        // the glyphs sit centred on the vertical middle.
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int textColor = Color.WHITE;
        /**
         * It can only be switched on. Once toUpperCase() is called, the builder has no way to turn
         * it back off.
         */
        private boolean toUpperCase = false;

        /**
         * Has no effect and returns the builder so calls can be chained, as does endConfig.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder toUpperCase() {
            toUpperCase = true;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public ProfileDrawable buildRoundRect(String text, int color, int radius) {
            return new ProfileDrawable(this, text, color, radius);
        }
    }
}
