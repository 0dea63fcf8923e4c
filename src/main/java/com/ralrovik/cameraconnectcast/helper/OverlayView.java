/*
 * Draws composition guides over a 3:2 area that is as wide as the view and centred vertically in
 * it. onMeasure and onSizeChanged both cut viewHeight to two thirds of the width and store half
 * the leftover as topOffset, which every drawing call adds to its y values. setPattern chooses
 * thirds, sixths, diagonals, a golden spiral, or nothing. whiteMode chooses the light or dark
 * paint; it starts false, so the dark paint is used until it is set.
 */
package com.ralrovik.cameraconnectcast.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ralrovik.cameraconnectcast.R;

public class OverlayView extends View
{
    /**
     * The reciprocal of the golden ratio, about 0.618, used to split each remaining span in the
     * spiral.
     */
    private static final double GOLDEN_RATIO = 2 / (Math.sqrt(5) + 1);
    private int viewWidth;
    private int viewHeight;
    private int topOffset;
    private GuideType pattern;
    private boolean whiteMode;
    private Paint whitePaint;
    private Paint blackPaint;

    public OverlayView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        Resources resources = context.getResources();
        whitePaint = new Paint();
        whitePaint.setColor(resources.getColor(R.color.overlayColor_white));
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeWidth(2);
        blackPaint = new Paint();
        blackPaint.setColor(resources.getColor(R.color.overlayColor_black));
        blackPaint.setStyle(Paint.Style.STROKE);
        blackPaint.setStrokeWidth(2);
        pattern = GuideType.Thirds;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (pattern == GuideType.Nothing) return;
        switch (pattern)
        {
            case Sixth:
                // Lines at one sixth, one half and five sixths of each axis.
                canvas.drawLine(viewWidth / 6, 0 + topOffset, viewWidth / 6, viewHeight + topOffset, whiteMode ? whitePaint : blackPaint);
                canvas.drawLine(viewWidth / 2, 0 + topOffset, viewWidth / 2, viewHeight + topOffset, whiteMode ? whitePaint : blackPaint);
                canvas.drawLine(viewWidth * 5 / 6, 0 + topOffset, viewWidth * 5 / 6, viewHeight + topOffset, whiteMode ? whitePaint : blackPaint);
                canvas.drawLine(0, viewHeight / 6 + topOffset, viewWidth, viewHeight / 6 + topOffset, whiteMode ? whitePaint : blackPaint);
                canvas.drawLine(0, viewHeight / 2 + topOffset, viewWidth, viewHeight / 2 + topOffset, whiteMode ? whitePaint : blackPaint);
                canvas.drawLine(0, viewHeight * 5 / 6 + topOffset, viewWidth, viewHeight * 5 / 6 + topOffset, whiteMode ? whitePaint : blackPaint);
                // falls through: the sixths grid also contains the thirds lines
            case Thirds:
                // Two vertical and two horizontal lines at one third and two thirds, drawn for
                // both Thirds and Sixth.
                canvas.drawLine(viewWidth / 3, 0 + topOffset, viewWidth / 3, viewHeight + topOffset, whiteMode ? whitePaint : blackPaint);
                canvas.drawLine(viewWidth * 2 / 3, 0 + topOffset, viewWidth * 2 / 3, viewHeight + topOffset, whiteMode ? whitePaint : blackPaint);
                canvas.drawLine(0, viewHeight / 3 + topOffset, viewWidth, viewHeight / 3 + topOffset, whiteMode ? whitePaint : blackPaint);
                canvas.drawLine(0, viewHeight * 2 / 3 + topOffset, viewWidth, viewHeight * 2 / 3 + topOffset, whiteMode ? whitePaint : blackPaint);
                break;
            case Diamond:
                // Four diagonals, each joining a corner to the point on the opposite edge a third
                // of the width in from the far side. The first runs from a third along the top to
                // the bottom-right corner; the others mirror it left to right, top to bottom, and
                // both.
                canvas.drawLine(viewWidth / 3, topOffset, viewWidth, viewHeight + topOffset, whiteMode ? whitePaint : blackPaint);
                canvas.drawLine(viewWidth * 2 / 3, 0 + topOffset, 0, viewHeight + topOffset, whiteMode ? whitePaint : blackPaint);
                canvas.drawLine(viewWidth / 3, viewHeight + topOffset, viewWidth, 0 + topOffset, whiteMode ? whitePaint : blackPaint);
                canvas.drawLine(0, 0 + topOffset, viewWidth * 2 / 3, viewHeight + topOffset, whiteMode ? whitePaint : blackPaint);
                break;
            case Snail:
                // The spiral uses the drawArc overload that takes float bounds, available from API
                // 21; on older versions this pattern draws nothing.
                if (Build.VERSION.SDK_INT >= 21)
                {
                    // golden spiral: each quarter arc splits the remaining radius on one axis by the ratio
                    float centerX = (float) viewWidth * (float) GOLDEN_RATIO;
                    float centerY = 0;
                    float radiusX = centerX;
                    float radiusY = viewHeight;
                    float restX = viewWidth - centerX;
                    float restY;
                    float splitX;
                    float splitY;
                    // First quarter arc: centre (0.618w, 0), radii 0.618w by the full height,
                    // sweeping from the bottom point (0.618w, h) to the top-left corner. For a 900
                    // by 600 area that is centre (556, 0) with radii 556 by 600.
                    canvas.drawArc(centerX - radiusX, centerY - radiusY + topOffset, centerX + radiusX, centerY + radiusY + topOffset, 90, 90, false, whiteMode ? whitePaint : blackPaint);

                    // Each following step splits one axis's radius by the ratio and moves the
                    // centre by the leftover. The other axis's leftover becomes its new radius,
                    // and the sweep starts 90 degrees earlier, so arcs meet end to end. Here the
                    // centre moves down to (556, 229) with radii 344 by 371, and the arc runs from
                    // (900, 229) to (556, 600), where the first arc began.
                    splitY = (float) GOLDEN_RATIO * radiusY;
                    restY = radiusY - splitY;
                    centerY = centerY + restY;
                    radiusY = splitY;
                    radiusX = restX;
                    canvas.drawArc(centerX - radiusX, centerY - radiusY + topOffset, centerX + radiusX, centerY + radiusY + topOffset, 0, 90, false, whiteMode ? whitePaint : blackPaint);

                    splitX = (float) GOLDEN_RATIO * radiusX;
                    restX = radiusX - splitX;
                    centerX = centerX + restX;
                    radiusX = splitX;
                    radiusY = restY;
                    canvas.drawArc(centerX - radiusX, centerY - radiusY + topOffset, centerX + radiusX, centerY + radiusY + topOffset, 270, 90, false, whiteMode ? whitePaint : blackPaint);

                    // As the arcs alternate between splitting height and width, the centre moves
                    // in a repeating cycle of down, right, up and left. The result is eleven arcs
                    // that wind inward.
                    splitY = (float) GOLDEN_RATIO * radiusY;
                    restY = radiusY - splitY;
                    centerY = centerY - restY;
                    radiusY = splitY;
                    radiusX = restX;
                    canvas.drawArc(centerX - radiusX, centerY - radiusY + topOffset, centerX + radiusX, centerY + radiusY + topOffset, 180, 90, false, whiteMode ? whitePaint : blackPaint);

                    splitX = (float) GOLDEN_RATIO * radiusX;
                    restX = radiusX - splitX;
                    centerX = centerX - restX;
                    radiusX = splitX;
                    radiusY = restY;
                    canvas.drawArc(centerX - radiusX, centerY - radiusY + topOffset, centerX + radiusX, centerY + radiusY + topOffset, 90, 90, false, whiteMode ? whitePaint : blackPaint);

                    splitY = (float) GOLDEN_RATIO * radiusY;
                    restY = radiusY - splitY;
                    centerY = centerY + restY;
                    radiusY = splitY;
                    radiusX = restX;
                    canvas.drawArc(centerX - radiusX, centerY - radiusY + topOffset, centerX + radiusX, centerY + radiusY + topOffset, 0, 90, false, whiteMode ? whitePaint : blackPaint);

                    splitX = (float) GOLDEN_RATIO * radiusX;
                    restX = radiusX - splitX;
                    centerX = centerX + restX;
                    radiusX = splitX;
                    radiusY = restY;
                    canvas.drawArc(centerX - radiusX, centerY - radiusY + topOffset, centerX + radiusX, centerY + radiusY + topOffset, 270, 90, false, whiteMode ? whitePaint : blackPaint);

                    splitY = (float) GOLDEN_RATIO * radiusY;
                    restY = radiusY - splitY;
                    centerY = centerY - restY;
                    radiusY = splitY;
                    radiusX = restX;
                    canvas.drawArc(centerX - radiusX, centerY - radiusY + topOffset, centerX + radiusX, centerY + radiusY + topOffset, 180, 90, false, whiteMode ? whitePaint : blackPaint);

                    splitX = (float) GOLDEN_RATIO * radiusX;
                    restX = radiusX - splitX;
                    centerX = centerX - restX;
                    radiusX = splitX;
                    radiusY = restY;
                    canvas.drawArc(centerX - radiusX, centerY - radiusY + topOffset, centerX + radiusX, centerY + radiusY + topOffset, 90, 90, false, whiteMode ? whitePaint : blackPaint);

                    splitY = (float) GOLDEN_RATIO * radiusY;
                    restY = radiusY - splitY;
                    centerY = centerY + restY;
                    radiusY = splitY;
                    radiusX = restX;
                    canvas.drawArc(centerX - radiusX, centerY - radiusY + topOffset, centerX + radiusX, centerY + radiusY + topOffset, 0, 90, false, whiteMode ? whitePaint : blackPaint);

                    splitX = (float) GOLDEN_RATIO * radiusX;
                    restX = radiusX - splitX;
                    centerX = centerX + restX;
                    radiusX = splitX;
                    radiusY = restY;
                    canvas.drawArc(centerX - radiusX, centerY - radiusY + topOffset, centerX + radiusX, centerY + radiusY + topOffset, 270, 90, false, whiteMode ? whitePaint : blackPaint);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The guide area keeps a 3:2 shape taken from the width. A 900 by 700 view gives a height
        // of 600 and an offset of 50. When the view is shorter than that, the offset is negative
        // and the guides run past its top and bottom.
        int newHeight = (int) (viewWidth * 2. / 3.);
        topOffset = (viewHeight - newHeight) / 2;
        viewHeight = newHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Repeats the onMeasure calculation with the new size so the guide area stays in step
        // after a resize.
        int newHeight = (int) (viewWidth * 2. / 3.);
        topOffset = (viewHeight - newHeight) / 2;
        viewHeight = newHeight;
    }

    public void setPattern(GuideType pattern)
    {
        // Redraws at once with the new guide; Nothing leaves the view empty.
        this.pattern = pattern;
        invalidate();
    }

    public void setWhiteMode(boolean whiteMode)
    {
        this.whiteMode = whiteMode;
        invalidate();
    }

    /**
     * Guide patterns handled by onDraw; Nothing draws no guides.
     */
    public enum GuideType
    {
        Nothing,
        Thirds,
        Sixth,
        Diamond,
        Snail
    }
}
