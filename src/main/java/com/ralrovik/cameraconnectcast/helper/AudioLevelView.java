/*
 * Draws a two-channel level meter as two rows of bars. The left channel fills the top two fifths
 * of the view and the right channel the bottom two fifths, with a blank fifth between them. The
 * setters store a current level and a held peak for each side and then redraw. A value of -1, set
 * at construction and by resetLevels, draws nothing for that side.
 */
package com.ralrovik.cameraconnectcast.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrovik.cameraconnectcast.R;

public class AudioLevelView extends View
{
    private int viewWidth;
    private int viewHeight;
    private Paint currentPaint;
    private Paint maxPaint1;
    private Paint maxPaint2;
    /**
     * Bars per row: starts at 14, grows when a current level exceeds it, and never shrinks, not
     * even on reset.
     */
    private int barCount;
    private int levelLeft;
    private int levelRight;
    private int maxLeft;
    private int maxRight;

    public AudioLevelView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AudioLevelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        Resources resources = context.getResources();
        currentPaint = new Paint();
        currentPaint.setColor(resources.getColor(R.color.audioCurrentColor));
        maxPaint1 = new Paint();
        maxPaint1.setColor(resources.getColor(R.color.audioMaxColor1));
        maxPaint2 = new Paint();
        maxPaint2.setColor(resources.getColor(R.color.audioMaxColor2));
        barCount = 5 * 3 - 1;
        levelLeft = -1;
        levelRight = -1;
        maxLeft = -1;
        maxRight = -1;
    }

    public void resetLevels()
    {
        levelRight = -1;
        levelLeft = -1;
        maxRight = -1;
        maxLeft = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Fits barCount bars and the half-width gaps between them to the width. A width of 410
        // with 14 bars gives 820 / 41 = 20 and a step of 30, so the last bar ends at 13*30+20 =
        // 410.
        int barWidth = viewWidth * 2 / (3 * barCount - 1);
        int x = 0;
        for (int i = 0; i < barCount; i++)
        {
            // The peak replaces the level bar at index maxLeft-1 and is shown only from the third
            // bar up. It uses the second max colour on the last bar and the first max colour
            // within the top six bars.
            if (i + 1 == maxLeft && maxLeft > 2)
            {
                Paint p = currentPaint;
                if (maxLeft == barCount) p = maxPaint2;
                else if (maxLeft >= barCount - 5) p = maxPaint1;
                canvas.drawRect(x, 0, x + barWidth, viewHeight * 2 / 5, p);
            }
            else if (i < levelLeft) canvas.drawRect(x, 0, x + barWidth, viewHeight * 2 / 5, (i + 1 >= barCount - 5) ? maxPaint1 : currentPaint);
            x += barWidth + barWidth / 2;
        }
        x = 0;
        for (int i = 0; i < barCount; i++)
        {
            if (i + 1 == maxRight && maxRight > 2)
            {
                Paint p = currentPaint;
                if (maxRight == barCount) p = maxPaint2;
                else if (maxRight >= barCount - 5) p = maxPaint1;
                canvas.drawRect(x, viewHeight * 3 / 5, x + barWidth, viewHeight, p);
            }
            else if (i < levelRight) canvas.drawRect(x, viewHeight * 3 / 5, x + barWidth, viewHeight, i + 1 >= barCount - 5 ? maxPaint1 : currentPaint);
            x += barWidth + barWidth / 2;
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

    public void setLevelLeft(int level)
    {
        // Values above 50 are dropped without a redraw. A level that raises the bar count makes
        // every bar narrower on the next draw.
        if (level > 50) return;
        levelLeft = level;
        if (level > barCount) barCount = level;
        invalidate();
    }

    public void setLevelRight(int level)
    {
        if (level > 50) return;
        levelRight = level;
        if (level > barCount) barCount = level;
        invalidate();
    }

    public void setMaxLeft(int level)
    {
        if (level > 50) return;
        maxLeft = level;
        invalidate();
    }

    public void setMaxRight(int level)
    {
        if (level > 50) return;
        maxRight = level;
        invalidate();
    }
}
