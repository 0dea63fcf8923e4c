/*
 * Draws a roll indicator: a red line through the centre, tilted by the roll angle, over a circular
 * scale with a tick every five degrees. setRollH and setRotated redraw only when their value
 * changes. whiteMode picks light or dark paints for the scale; it stays false, and the dark paints
 * are used, until setWhiteMode is called.
 */
package com.ralrovik.cameraconnectcast.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HorizontView extends View
{
    private int viewWidth;
    private int viewHeight;
    private Paint northPaint = new Paint();
    private Paint tickPaintWhite;
    private Paint majorPaintWhite;
    private Paint tickPaintDark;
    private Paint majorPaintDark;
    /**
     * Roll in hundredths of a degree, as the divisor 5729.58 (100 * 180 / pi) in onDraw converts
     * it to radians.
     */
    private int rollAngle;
    private boolean whiteMode;
    /**
     * Set while the live image is shown turned by a quarter; the line is then drawn against the
     * turned image.
     */
    private boolean rotated;

    public HorizontView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HorizontView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        northPaint.setColor(0xaaff0000);
        northPaint.setStyle(Paint.Style.STROKE);
        northPaint.setStrokeWidth(5);
        tickPaintWhite = new Paint();
        tickPaintWhite.setColor(0x99ffffff);
        tickPaintWhite.setStyle(Paint.Style.STROKE);
        tickPaintWhite.setStrokeWidth(3);
        majorPaintWhite = new Paint();
        majorPaintWhite.setColor(0xffffffff);
        majorPaintWhite.setStyle(Paint.Style.STROKE);
        majorPaintWhite.setStrokeWidth(5);
        tickPaintDark = new Paint();
        tickPaintDark.setColor(0x99000000);
        tickPaintDark.setStyle(Paint.Style.STROKE);
        tickPaintDark.setStrokeWidth(3);
        majorPaintDark = new Paint();
        majorPaintDark.setColor(0xff000000);
        majorPaintDark.setStyle(Paint.Style.STROKE);
        majorPaintDark.setStrokeWidth(5);
        rollAngle = 0;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // When the image is turned, a quarter turn (9000 hundredths) is taken off the roll before
        // drawing.
        int angle = rotated ? rollAngle - 9000 : rollAngle;
        double cosa = Math.cos(angle / 5729.577951308232);
        double sina = Math.sin(angle / 5729.577951308232);
        // The line is centred and always viewWidth long. Because screen y grows downward, the sine
        // term is subtracted at the right end. A roll of 3000 (30 degrees) runs from (w/2 -
        // 0.433w, h/2 + 0.25w) up to (w/2 + 0.433w, h/2 - 0.25w).
        canvas.drawLine((int) (viewWidth / 2 - viewWidth * cosa / 2.), (int) (viewWidth * sina / 2. + viewHeight / 2), (int) (viewWidth / 2 + viewWidth * cosa / 2.), (int) (-viewWidth * sina / 2. + viewHeight / 2), northPaint);
        // The scale fits the shorter side, while the roll line above spans the full width.
        int radius = Math.min(viewWidth / 2, viewHeight / 2);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, whiteMode ? tickPaintWhite : tickPaintDark);
        // Long ticks cover the outer tenth of the radius every 10 degrees, drawn bold at 0, 90,
        // 180 and 270.
        for (int i = 0; i < 360; i += 10)
        {
            float x1 = (int) (viewWidth / 2 + radius * Math.cos(i / 57.29577951308232) * 0.9);
            float y1 = (int) (viewHeight / 2 + radius * Math.sin(i / 57.29577951308232) * 0.9);
            float x2 = (int) (viewWidth / 2 + radius * Math.cos(i / 57.29577951308232));
            float y2 = (int) (viewHeight / 2 + radius * Math.sin(i / 57.29577951308232));
            canvas.drawLine(x1, y1, x2, y2, (i % 90 == 0) ? (whiteMode ? majorPaintWhite : majorPaintDark) : (whiteMode ? tickPaintWhite : tickPaintDark));
        }
        // Short ticks cover the outer twentieth, halfway between the long ones, drawn bold at 45,
        // 135, 225 and 315.
        for (int i = 5; i < 360; i += 10)
        {
            float x1 = (int) (viewWidth / 2 + radius * Math.cos(i / 57.29577951308232) * 0.95);
            float y1 = (int) (viewHeight / 2 + radius * Math.sin(i / 57.29577951308232) * 0.95);
            float x2 = (int) (viewWidth / 2 + radius * Math.cos(i / 57.29577951308232));
            float y2 = (int) (viewHeight / 2 + radius * Math.sin(i / 57.29577951308232));
            canvas.drawLine(x1, y1, x2, y2, (i % 45 == 0) ? (whiteMode ? majorPaintWhite : majorPaintDark) : (whiteMode ? tickPaintWhite : tickPaintDark));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public void setRollH(int angle)
    {
        // Skipping an unchanged angle avoids a needless redraw.
        if (rollAngle == angle) return;
        rollAngle = angle;
        invalidate();
    }

    public void setRotated(boolean rotated)
    {
        if (this.rotated == rotated) return;
        this.rotated = rotated;
        invalidate();
    }

    public void setWhiteMode(boolean whiteMode)
    {
        this.whiteMode = whiteMode;
        invalidate();
    }
}
