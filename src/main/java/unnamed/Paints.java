/*
 * Static factories for two anti-aliased paints. Each call returns a new Paint, so a caller can
 * change one without affecting another.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Paints of the colour slider: a plain fill under the gradient, and a 2 dp outline.
 */
public final class Paints {
    private Paints() {
    }

    /**
     * context is not used here, and the fill is always white.
     */
    public static Paint createFillPaint(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        return paint;
    }

    public static Paint createOutlinePaint(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        // The 2 dp width is converted to pixels with the display density, e.g. 4 px at a density
        // of 2.0.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f,
                context.getResources().getDisplayMetrics()));
        return paint;
    }
}
