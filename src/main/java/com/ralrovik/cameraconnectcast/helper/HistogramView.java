/*
 * Draws a brightness or single-colour histogram under a grid of four vertical lines at the fifths
 * of the width, inside a frame. The caller supplies bin arrays through the four setters. onDraw
 * picks the array for currentMode, falls back to the full array when that channel has not been
 * set, and draws only the grid when no usable array exists. Tapping steps through the four modes
 * until setCurrent fixes a mode and removes the tap handler. whiteMode picks light or dark paints
 * for the grid, frame and full histogram; the colour channels keep one paint in both modes.
 */
package com.ralrovik.cameraconnectcast.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HistogramView extends View
{
    /**
     * Mode numbers compared against currentMode; cycleMode steps through them in this order.
     */
    public static int modeFull = 0;
    public static int modeRed = 1;
    public static int modeGreen = 2;
    public static int modeBlue = 3;
    private int viewWidth;
    private int viewHeight;
    private int[] fullValues;
    private int[] redValues;
    private int[] greenValues;
    private int[] blueValues;
    /**
     * Horizontal distance between bins: the width divided by 256, so 256 bins span the full width.
     */
    private float strokeScale;
    private Paint fullPaint = new Paint();
    private Paint fullPaintDark;
    private Paint framePaintWhite;
    private Paint framePaintDark;
    private Paint gridPaintWhite;
    private Paint gridPaintDark;
    private Paint redPaint;
    private Paint greenPaint;
    private Paint bluePaint;
    private int currentMode;
    private boolean whiteMode;

    public HistogramView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HistogramView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        fullPaint.setColor(0xffcccccc);
        fullPaint.setStyle(Paint.Style.STROKE);
        fullPaint.setStrokeWidth(2);
        fullPaintDark = new Paint();
        fullPaintDark.setColor(0xff000000);
        fullPaintDark.setStyle(Paint.Style.STROKE);
        fullPaintDark.setStrokeWidth(2);

        framePaintWhite = new Paint();
        framePaintWhite.setColor(0xffffffff);
        framePaintWhite.setStyle(Paint.Style.STROKE);
        framePaintWhite.setStrokeWidth(2);
        framePaintDark = new Paint();
        framePaintDark.setColor(0xff000000);
        framePaintDark.setStyle(Paint.Style.STROKE);
        framePaintDark.setStrokeWidth(2);

        gridPaintWhite = new Paint();
        gridPaintWhite.setColor(0xaaffffff);
        gridPaintWhite.setStyle(Paint.Style.STROKE);
        gridPaintWhite.setStrokeWidth(1);
        gridPaintDark = new Paint();
        gridPaintDark.setColor(0xaa000000);
        gridPaintDark.setStyle(Paint.Style.STROKE);
        gridPaintDark.setStrokeWidth(1);

        redPaint = new Paint();
        redPaint.setColor(0xffff0000);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeWidth(2);
        greenPaint = new Paint();
        greenPaint.setColor(0xff00ff00);
        greenPaint.setStyle(Paint.Style.STROKE);
        greenPaint.setStrokeWidth(2);
        bluePaint = new Paint();
        bluePaint.setColor(0xff5555ff);
        bluePaint.setStyle(Paint.Style.STROKE);
        bluePaint.setStrokeWidth(2);
        currentMode = 0;
        whiteMode = true;
        setOnClickListener(v -> cycleMode(v));
    }

    private void drawHistogram(Canvas canvas, int[] values, Paint paint)
    {
        // Heights are scaled to the largest bin, so the tallest bin reaches the top. An empty or
        // all-zero array returns here, which keeps the division below from dividing by zero.
        int max = 0;
        for (int i = 0; i < values.length; i++) max = Math.max(max, values[i]);
        if (max == 0) return;
        for (int i = 0; i < values.length; i++)
        {
            // Each bin is a vertical line rising from the bottom edge. With a height of 100 and a
            // bin of 30 against a maximum of 60, the line runs from y 99 up to y 49.
            canvas.drawLine(1 + strokeScale * i, viewHeight - 1, 1 + strokeScale * i, viewHeight - 1 - viewHeight * values[i] / max, paint);
        }
    }

    private void cycleMode(View view)
    {
        // Wraps from 3 back to 0, cycling full, red, green, blue.
        currentMode = (currentMode + 1) % 4;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawLine(viewWidth / 5, 0, viewWidth / 5, viewHeight, whiteMode ? gridPaintWhite : gridPaintDark);
        canvas.drawLine(viewWidth * 2 / 5, 0, viewWidth * 2 / 5, viewHeight, whiteMode ? gridPaintWhite : gridPaintDark);
        canvas.drawLine(viewWidth * 3 / 5, 0, viewWidth * 3 / 5, viewHeight, whiteMode ? gridPaintWhite : gridPaintDark);
        canvas.drawLine(viewWidth * 4 / 5, 0, viewWidth * 4 / 5, viewHeight, whiteMode ? gridPaintWhite : gridPaintDark);
        int[] values;
        Paint paint;
        if (currentMode == modeFull && fullValues != null)
        {
            values = fullValues;
            paint = whiteMode ? fullPaint : fullPaintDark;
        }
        else if (currentMode == modeRed && redValues != null)
        {
            values = redValues;
            paint = redPaint;
        }
        else if (currentMode == modeGreen && greenValues != null)
        {
            values = greenValues;
            paint = greenPaint;
        }
        else if (currentMode == modeBlue && blueValues != null)
        {
            values = blueValues;
            paint = bluePaint;
        }
        else if (fullValues != null)
        {
            // Reached when the selected channel has no data yet, or when setCurrent stored a
            // number outside 0 to 3.
            values = fullValues;
            paint = whiteMode ? fullPaint : fullPaintDark;
        }
        else return;
        // The frame is drawn after the bars so it lies on top of them. When no array was available
        // the method has already returned, leaving only the grid.
        drawHistogram(canvas, values, paint);
        canvas.drawLine(0, 0, 0, viewHeight, whiteMode ? framePaintWhite : framePaintDark);
        canvas.drawLine(0, viewHeight - 1, viewWidth, viewHeight - 1, whiteMode ? framePaintWhite : framePaintDark);
        canvas.drawLine(0, 0, viewWidth, 0, whiteMode ? framePaintWhite : framePaintDark);
        canvas.drawLine(viewWidth - 1, 0, viewWidth - 1, viewHeight - 1, whiteMode ? framePaintWhite : framePaintDark);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Stroke width equals the bin spacing so neighbouring bins touch. A 512-pixel width gives
        // a scale of 2, putting bin 255 at x 511. Grid and frame paints keep their fixed widths.
        strokeScale = viewWidth / 256f;
        fullPaint.setStrokeWidth(strokeScale);
        fullPaintDark.setStrokeWidth(strokeScale);
        redPaint.setStrokeWidth(strokeScale);
        greenPaint.setStrokeWidth(strokeScale);
        bluePaint.setStrokeWidth(strokeScale);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        strokeScale = viewWidth / 256f;
        fullPaint.setStrokeWidth(strokeScale);
        fullPaintDark.setStrokeWidth(strokeScale);
        redPaint.setStrokeWidth(strokeScale);
        greenPaint.setStrokeWidth(strokeScale);
        bluePaint.setStrokeWidth(strokeScale);
    }

    public void setCurrent(int selected)
    {
        // Removing the click listener stops taps from changing the mode chosen here.
        currentMode = selected;
        setOnClickListener(null);
        invalidate();
    }

    public void setHistogramBlue(int[] blueValues)
    {
        // A null array leaves the previous data in place. A non-null array is kept by reference,
        // so later changes by the caller show on the next redraw.
        if (blueValues == null) return;
        this.blueValues = blueValues;
        invalidate();
    }

    public void setHistogramFull(int[] fullValues)
    {
        if (fullValues == null) return;
        this.fullValues = fullValues;
        invalidate();
    }

    public void setHistogramGreen(int[] greenValues)
    {
        if (greenValues == null) return;
        this.greenValues = greenValues;
        invalidate();
    }

    public void setHistogramRed(int[] redValues)
    {
        if (redValues == null) return;
        this.redValues = redValues;
        invalidate();
    }

    public void setWhiteMode(boolean whiteMode)
    {
        this.whiteMode = whiteMode;
        invalidate();
    }
}
