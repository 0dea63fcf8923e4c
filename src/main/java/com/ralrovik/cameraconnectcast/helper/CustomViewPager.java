/*
 * A ViewPager whose swiping can be switched off. While pagingEnabled is false it reports that it
 * cannot scroll horizontally, refuses to intercept or handle touches, and ignores scrollTo, so the
 * page stays where it is.
 */
package com.ralrovik.cameraconnectcast.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager
{
    public boolean pagingEnabled;

    public CustomViewPager(Context context)
    {
        super(context);
        this.pagingEnabled = true;
    }

    public CustomViewPager(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.pagingEnabled = true;
    }

    public boolean canScrollHorizontally(int i)
    {
        return this.pagingEnabled;
    }

    public boolean isPagingEnabled()
    {
        return this.pagingEnabled;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (this.pagingEnabled) return super.onInterceptTouchEvent(ev);
        else return false;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        if (this.pagingEnabled) return super.onTouchEvent(event);
        else return false;
    }

    public void scrollTo(int x, int y)
    {
        if (this.pagingEnabled) super.scrollTo(x, y);
    }

    /**
     * Takes effect on the next touch or scroll call; it does not move the current page.
     */
    public void setPagingEnabled(boolean enabled)
    {
        this.pagingEnabled = enabled;
    }
}
