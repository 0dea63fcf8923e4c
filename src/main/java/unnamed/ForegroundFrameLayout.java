/*
 * Frame layout that draws an optional foreground Drawable over its content, placed by a gravity
 * inside either the whole view or its padded area. Bounds are computed lazily: setForeground,
 * onSizeChanged and a changed layout mark them dirty, and draw recomputes them once before
 * painting. The view registers as the drawable's callback and forwards drawable state, hotspot and
 * jump-to-state calls to it so it animates and reacts to presses like the view itself.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

public abstract class ForegroundFrameLayout extends BaseFrameLayout {
    public Drawable foreground;
    public final Rect paddedBounds = new Rect();
    public final Rect drawBounds = new Rect();
    /**
     * 119 is Gravity.FILL, so by default the drawable is stretched over the whole area.
     */
    public int foregroundGravity = 119;
    /**
     * True makes the bounds cover the whole view; false excludes the view's padding.
     */
    public boolean boundsFromView = true;
    public boolean boundsDirty;

    public ForegroundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        boundsDirty = false;
        int[] components = {};
        AttrHelper.checkAttrs(context, attrs, 0, 0);
        int[] styleable = ShapeAttributes.FOREGROUND_LAYOUT;
        AttrHelper.resolveAttrs(context, attrs, styleable, 0, 0, components);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, styleable, 0, 0);
        // Styleable indices: 0 is the drawable, 1 the gravity (default FILL), 2 the boundsFromView
        // flag (default true).
        foregroundGravity = obtainStyledAttributes.getInt(1, foregroundGravity);
        Drawable drawable = obtainStyledAttributes.getDrawable(0);
        if (drawable != null) {
            // This runs before boundsFromView is read below; the order is harmless because draw
            // only reads that flag later.
            setForeground(drawable);
        }
        boundsFromView = obtainStyledAttributes.getBoolean(2, true);
        obtainStyledAttributes.recycle();
    }

    @Override
    public final void draw(Canvas canvas) {
        // Background and children are drawn first so the foreground paints over them.
        super.draw(canvas);
        Drawable drawable = foreground;
        if (drawable != null) {
            if (boundsDirty) {
                boundsDirty = false;
                // Sizes are view-relative, e.g. a 200x100 view with padding 10 gives
                // (0,0,200,100), or (10,10,190,90) when boundsFromView is false.
                int right = getRight() - getLeft();
                int bottom = getBottom() - getTop();
                if (boundsFromView) {
                    Rect paddedBounds = this.paddedBounds;
                    paddedBounds.set(0, 0, right, bottom);
                } else {
                    Rect paddedBounds2 = this.paddedBounds;
                    paddedBounds2.set(getPaddingLeft(), getPaddingTop(), right - getPaddingRight(), bottom - getPaddingBottom());
                }
                // Gravity.apply places the drawable's intrinsic size inside paddedBounds and
                // writes the result into drawBounds.
                Gravity.apply(foregroundGravity, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), paddedBounds, drawBounds);
                drawable.setBounds(drawBounds);
            }
            drawable.draw(canvas);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // OR keeps an earlier dirty mark from being cleared by a later unchanged layout pass.
        boundsDirty |= changed;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boundsDirty = true;
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    public int getForegroundGravity() {
        return foregroundGravity;
    }

    @Override
    public final boolean verifyDrawable(Drawable drawable) {
        // Accepting the foreground lets its invalidations and scheduled animation frames reach
        // this view.
        return super.verifyDrawable(drawable) || drawable == foreground;
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable drawable = foreground;
        if (drawable != null) {
            drawable.jumpToCurrentState();
        }
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = foreground;
        if (drawable != null && drawable.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public final void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        Drawable drawable = foreground;
        if (drawable != null) {
            drawable.setHotspot(x, y);
        }
    }

    @Override
    public void setForeground(Drawable drawable) {
        Drawable drawable2 = foreground;
        if (drawable2 != drawable) {
            if (drawable2 != null) {
                // The old drawable is detached so it stops invalidating or scheduling work on this
                // view.
                drawable2.setCallback(null);
                unscheduleDrawable(foreground);
            }
            foreground = drawable;
            boundsDirty = true;
            if (drawable != null) {
                // ViewGroups skip drawing by default; the flag is cleared so draw runs while a
                // foreground exists and set back when it is removed.
                setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (foregroundGravity == 119) {
                    drawable.getPadding(new Rect());
                }
            } else {
                setWillNotDraw(true);
            }
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setForegroundGravity(int foregroundGravity) {
        if (this.foregroundGravity != foregroundGravity) {
            // A missing horizontal part defaults to START and a missing vertical part to TOP, e.g.
            // CENTER_VERTICAL (16) becomes 16|START.
            if ((8388615 & foregroundGravity) == 0) {
                foregroundGravity |= 8388611;
            }
            if ((foregroundGravity & 112) == 0) {
                foregroundGravity |= 48;
            }
            this.foregroundGravity = foregroundGravity;
            if (foregroundGravity == 119 && foreground != null) {
                Rect rect = new Rect();
                foreground.getPadding(rect);
            }
            requestLayout();
        }
    }
}
