/*
 * Draws a text bubble next to an anchor view inside a full-size ViewGroup. The constructor copies
 * settings from a TooltipView and watches the anchor's layout. onAttachedToWindow inflates the
 * content once and calls show, which fades the bubble in and schedules autoHideRunnable. onLayout
 * and onGlobalLayout rebuild positionQueue with preferredPosition first and call placeTooltip,
 * which tries each side in turn, moves contentView by translation and updates arrowDrawable. hide,
 * or an empty queue, removes the entry keyed by anchorId from the TooltipManager map; the
 * attached, visible and shown flags gate each step, and onTouchEvent dismisses according to
 * triggerMode.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrovik.cameraconnectcast.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Tooltip extends ViewGroup implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * attached mirrors window attachment and gates placement, show, hide and touch handling;
     * inflated makes onAttachedToWindow build the content only on the first attach.
     */
    public boolean attached, inflated;
    public Rect anchorRect;
    /**
     * Held weakly so the tooltip does not keep the anchor alive; it is cleared on detach, after
     * which onGlobalLayout stops reacting.
     */
    public WeakReference anchorView;
    public final int anchorId, layoutRes;
    public final Rect tooltipRect;
    public final Rect viewRect;
    public final String text;
    public final boolean keepInside, noArrow;
    public final int arrowSize, textAppearance;
    public View contentView;
    public TextView textView;
    public ObjectAnimator fadeAnimator;
    public ServiceAdapter owner;
    /**
     * Its target is the TooltipManager that hide unregisters from; when it is null, hide only
     * cancels the auto-hide.
     */
    public TaggedHolder pendingDismiss;
    public boolean visible, shown;
    public TooltipPosition preferredPosition;
    public final int maxWidth, triggerMode;
    /**
     * Working copy that placeTooltip consumes from the front; it is rebuilt before each placement
     * pass.
     */
    public final ArrayList positionQueue;
    public final HideRunnable autoHideRunnable;
    public final ArrowDrawable arrowDrawable;
    public final short animDuration, showDelay;
    /**
     * Fallback order after the preferred position: LEFT, RIGHT, TOP, BOTTOM, CENTER.
     */
    public static final ArrayList POSITIONS;

    static {
        POSITIONS = new ArrayList(Arrays.asList(TooltipPosition.LEFT, TooltipPosition.RIGHT, TooltipPosition.TOP, TooltipPosition.BOTTOM, TooltipPosition.CENTER));
    }

    public Tooltip(Context context, TooltipView tooltip) {
        super(context);
        positionQueue = new ArrayList(POSITIONS);
        new HideRunnable(this, (byte) 0);
        autoHideRunnable = new HideRunnable(this, (byte) 1);
        // Style attribute 4 gives the arrow size in pixels, defaulting to 30, and attribute 0
        // gives the text appearance, where 0 means none; the array is recycled once both are read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(null, StyleableIds.QUATERNARY_IDS, tooltip.defStyleAttr, tooltip.defStyleRes);
        arrowSize = typedArray.getDimensionPixelSize(4, 30);
        textAppearance = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        anchorId = tooltip.id;
        text = tooltip.text;
        preferredPosition = tooltip.position;
        layoutRes = R.layout.tooltip_textview;
        maxWidth = tooltip.maxWidth;
        triggerMode = tooltip.closePolicy;
        // Both durations are cast to short, so only values up to 32767 ms keep their value;
        // showDelay is the auto-hide delay and animDuration the fade length, and a value of 0 or
        // less disables each.
        showDelay = (short) tooltip.showDuration;
        noArrow = tooltip.hideArrow;
        keepInside = true;
        animDuration = (short) tooltip.fadeDuration;
        tooltipRect = new Rect();
        viewRect = new Rect();
        // Without an anchor view, anchorRect and anchorView stay null and no layout listener is
        // added.
        if (tooltip.anchorView != null) {
            anchorRect = new Rect();
            tooltip.anchorView.getGlobalVisibleRect(anchorRect);
            anchorView = new WeakReference(tooltip.anchorView);
            tooltip.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        arrowDrawable = new ArrowDrawable(context, tooltip);
        // Starts INVISIBLE, and show makes it visible.
        setVisibility(4);
    }

    /**
     * Tries the head of positions and recurses with the rest when that side overflows the visible
     * frame, so a five-entry queue gets at most five attempts plus one call on the empty list.
     */
    public final void placeTooltip(List positions) {
        if (this.attached) {
            boolean unchanged = true;
            // An empty list means no side fits: the manager's entry for anchorId is removed under
            // both its monitor and its lock, the tooltip it held is detached and the manager
            // notified, and then this view becomes GONE.
            if (positions.size() < 1) {
                if (this.owner != null) {
                    TooltipManager manager = (TooltipManager) this.owner.target;
                    int anchorId = this.anchorId;
                    synchronized (manager) {
                        Reference reference;
                        synchronized (manager.lock) {
                            reference = (WeakReference) manager.tooltips.remove(Integer.valueOf(anchorId));
                        }
                        if (reference != null) {
                            Tooltip tooltip = (Tooltip) reference.get();
                            tooltip.pendingDismiss = null;
                            tooltip.owner = null;
                            tooltip.removeFromParent();
                            manager.onTooltipRemoved();
                        }
                    }
                }
                setVisibility(8);
                return;
            }
            TooltipPosition position = (TooltipPosition) positions.remove(0);
            Rect rect = new Rect();
            // The bounds are the window's visible display frame when an activity is found, and
            // otherwise the whole display size.
            Activity activity = TooltipManager.getActivity(this.getContext());
            if (activity != null) {
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            } else {
                ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRectSize(rect);
            }
            int top = rect.top;
            if (this.anchorRect == null) {
                this.anchorRect = new Rect();
                throw new NullPointerException();
            }
            rect.top = top;
            // Width comes from the laid-out width, but height comes from the measured height.
            int width = this.contentView.getWidth();
            int measuredHeight = this.contentView.getMeasuredHeight();
            Point point = new Point();
            if (position == TooltipPosition.BOTTOM) {
                // Centred under the anchor: with anchor (100, 200, 300, 260), width 120 and height
                // 50, the rect is (140, 260, 260, 310) and the arrow point is (200, 260).
                this.tooltipRect.set(this.anchorRect.centerX() - (width / 2), this.anchorRect.bottom, this.anchorRect.centerX() + (width / 2), this.anchorRect.bottom + measuredHeight);
                point.x = this.anchorRect.centerX();
                point.y = this.anchorRect.bottom;
                // keepInside is always true; horizontal overflow is shifted back in, but overflow
                // past the bottom gives up this side.
                if (this.keepInside && !rect.contains(this.tooltipRect)) {
                    if (this.tooltipRect.right > rect.right) {
                        this.tooltipRect.offset(rect.right - this.tooltipRect.right, 0);
                    } else if (this.tooltipRect.left < rect.left) {
                        this.tooltipRect.offset(-this.tooltipRect.left, 0);
                    }
                    if (this.tooltipRect.bottom > rect.bottom) {
                        placeTooltip(positions);
                        return;
                    } else if (this.tooltipRect.top < rect.top) {
                        this.tooltipRect.offset(0, rect.top - this.tooltipRect.top);
                    }
                }
            } else if (position == TooltipPosition.TOP) {
                // Mirror of BOTTOM: the bubble's bottom edge sits on the anchor's top, and
                // overflow past the top moves on to the next position.
                this.tooltipRect.set(this.anchorRect.centerX() - (width / 2), this.anchorRect.top - measuredHeight, this.anchorRect.centerX() + (width / 2), this.anchorRect.top);
                point.x = this.anchorRect.centerX();
                point.y = this.anchorRect.top;
                if (this.keepInside && !rect.contains(this.tooltipRect)) {
                    if (this.tooltipRect.right > rect.right) {
                        this.tooltipRect.offset(rect.right - this.tooltipRect.right, 0);
                    } else if (this.tooltipRect.left < rect.left) {
                        this.tooltipRect.offset(-this.tooltipRect.left, 0);
                    }
                    if (this.tooltipRect.top < rect.top) {
                        placeTooltip(positions);
                        return;
                    } else if (this.tooltipRect.bottom > rect.bottom) {
                        this.tooltipRect.offset(0, rect.bottom - this.tooltipRect.bottom);
                    }
                }
            } else if (position == TooltipPosition.RIGHT) {
                // Vertically centred to the right of the anchor; vertical overflow is clamped, and
                // overflow past the right edge moves on.
                this.tooltipRect.set(this.anchorRect.right, this.anchorRect.centerY() - (measuredHeight / 2), this.anchorRect.right + width, this.anchorRect.centerY() + (measuredHeight / 2));
                point.x = this.anchorRect.right;
                point.y = this.anchorRect.centerY();
                if (this.keepInside && !rect.contains(this.tooltipRect)) {
                    if (this.tooltipRect.bottom > rect.bottom) {
                        this.tooltipRect.offset(0, rect.bottom - this.tooltipRect.bottom);
                    } else if (this.tooltipRect.top < rect.top) {
                        this.tooltipRect.offset(0, rect.top - this.tooltipRect.top);
                    }
                    if (this.tooltipRect.right > rect.right) {
                        placeTooltip(positions);
                        return;
                    } else if (this.tooltipRect.left < rect.left) {
                        this.tooltipRect.offset(rect.left - this.tooltipRect.left, 0);
                    }
                }
            } else if (position == TooltipPosition.LEFT) {
                // On left overflow, preferredPosition switches to RIGHT, so later passes from
                // onLayout or onGlobalLayout put RIGHT first.
                this.tooltipRect.set(this.anchorRect.left - width, this.anchorRect.centerY() - (measuredHeight / 2), this.anchorRect.left, this.anchorRect.centerY() + (measuredHeight / 2));
                point.x = this.anchorRect.left;
                point.y = this.anchorRect.centerY();
                if (this.keepInside && !rect.contains(this.tooltipRect)) {
                    if (this.tooltipRect.bottom > rect.bottom) {
                        this.tooltipRect.offset(0, rect.bottom - this.tooltipRect.bottom);
                    } else if (this.tooltipRect.top < rect.top) {
                        this.tooltipRect.offset(0, rect.top - this.tooltipRect.top);
                    }
                    if (this.tooltipRect.left < rect.left) {
                        this.preferredPosition = TooltipPosition.RIGHT;
                        placeTooltip(positions);
                        return;
                    } else if (this.tooltipRect.right > rect.right) {
                        this.tooltipRect.offset(rect.right - this.tooltipRect.right, 0);
                    }
                }
            } else if (this.preferredPosition == TooltipPosition.CENTER) {
                this.tooltipRect.set(this.anchorRect.centerX() - (width / 2), this.anchorRect.centerY() - (measuredHeight / 2), this.anchorRect.centerX() + (width / 2), this.anchorRect.centerY() + (measuredHeight / 2));
                point.x = this.anchorRect.centerX();
                point.y = this.anchorRect.centerY();
                if (this.keepInside && !rect.contains(this.tooltipRect)) {
                    if (this.tooltipRect.bottom > rect.bottom) {
                        this.tooltipRect.offset(0, rect.bottom - this.tooltipRect.bottom);
                    } else if (this.tooltipRect.top < rect.top) {
                        this.tooltipRect.offset(0, rect.top - this.tooltipRect.top);
                    }
                    if (this.tooltipRect.right > rect.right) {
                        this.tooltipRect.offset(rect.right - this.tooltipRect.right, 0);
                    } else if (this.tooltipRect.left < rect.left) {
                        this.tooltipRect.offset(rect.left - this.tooltipRect.left, 0);
                    }
                }
            }
            // Placement is applied as translation, not through layout.
            this.contentView.setTranslationX(this.tooltipRect.left);
            this.contentView.setTranslationY(this.tooltipRect.top);
            if (this.arrowDrawable != null) {
                // The arrow point is converted from screen coordinates into the content view's own
                // coordinates, then shifted by half the arrow size along the edge it sits on: x
                // for TOP and BOTTOM, y for LEFT and RIGHT, and no shift for CENTER.
                this.contentView.getGlobalVisibleRect(this.viewRect);
                point.x -= this.viewRect.left;
                point.y -= this.viewRect.top;
                if (!this.noArrow) {
                    if (position != TooltipPosition.LEFT && position != TooltipPosition.RIGHT) {
                        if (position == TooltipPosition.TOP || position == TooltipPosition.BOTTOM) {
                            point.x -= this.arrowSize / 2;
                        }
                    } else {
                        point.y -= this.arrowSize / 2;
                    }
                }
                ArrowDrawable drawable = this.arrowDrawable;
                // With noArrow the weight is 0 and the point is null.
                int arrowWeight = this.noArrow ? 0 : this.arrowSize / 2;
                Point arrowPoint = this.noArrow ? null : point;
                // skip redrawing when the arrow did not move
                if (position == drawable.arrowPosition && arrowWeight == drawable.arrowWeight) {
                    // Points count as unchanged when both are null or when they are equal, and an
                    // unchanged arrow returns before the path is rebuilt.
                    if (drawable.arrowPoint == null) {
                        if (arrowPoint != null) {
                            unchanged = false;
                        }
                    } else {
                        unchanged = drawable.arrowPoint.equals(arrowPoint);
                    }
                    if (unchanged) {
                        return;
                    }
                }
                drawable.arrowPosition = position;
                drawable.arrowWeight = arrowWeight;
                // Height is the weight divided by arrowRatio, truncated: arrowSize 30 gives weight
                // 15, and a ratio of 1.5 would give height 10.
                drawable.arrowHeight = (int) (arrowWeight / drawable.arrowRatio);
                if (arrowPoint != null) {
                    // A copy is stored, so later changes to point do not reach the drawable.
                    drawable.arrowPoint = new Point(arrowPoint);
                } else {
                    drawable.arrowPoint = null;
                }
                drawable.calculatePath(drawable.getBounds());
                drawable.invalidateSelf();
            }
        }
    }

    public final void hide() {
        // getHandler returns null while the view is not attached to a window, so hide does nothing
        // before attach or after detach.
        if (this.getHandler() != null && this.attached) {
            // Cancels any pending auto-hide first so it cannot run again.
            this.getHandler().removeCallbacks(this.autoHideRunnable);
            if (this.pendingDismiss != null) {
                TooltipManager manager = (TooltipManager) this.pendingDismiss.target;
                int anchorId = this.anchorId;
                Reference reference;
                synchronized (manager.lock) {
                    // Only the entry keyed by anchorId is removed; if none is found, nothing
                    // fades.
                    reference = (WeakReference) manager.tooltips.remove(Integer.valueOf(anchorId));
                }
                if (reference != null) {
                    Tooltip tooltip = (Tooltip) reference.get();
                    tooltip.pendingDismiss = null;
                    if (tooltip.attached) {
                        long duration = tooltip.animDuration;
                        if (tooltip.visible) {
                            if (tooltip.fadeAnimator != null) {
                                tooltip.fadeAnimator.cancel();
                            }
                            tooltip.visible = false;
                            // With a fade length, alpha animates to 0 and FadeListener type 1
                            // handles the end; without one, the tooltip turns INVISIBLE and, when
                            // it has an owner, leaves its parent and notifies that manager.
                            if (duration > 0L) {
                                tooltip.fadeAnimator = ObjectAnimator.ofFloat(tooltip, "alpha", tooltip.getAlpha(), 0.0F);
                                tooltip.fadeAnimator.setDuration(duration);
                                tooltip.fadeAnimator.addListener(new FadeListener(tooltip, (byte) 1));
                                tooltip.fadeAnimator.start();
                                return;
                            }
                            tooltip.setVisibility(4);
                            ServiceAdapter tooltipOwner = tooltip.owner;
                            if (tooltipOwner != null) {
                                tooltip.removeFromParent();
                                ((TooltipManager) tooltipOwner.target).onTooltipRemoved();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Detaching from the parent also drops the queued auto-hide and stops a fade that has started;
     * with no parent, it does nothing.
     */
    public final void removeFromParent() {
        ViewParent parentOld = this.getParent();
        if (parentOld != null) {
            if (this.getHandler() != null) {
                this.getHandler().removeCallbacks(this.autoHideRunnable);
            }
            ViewGroup parent = (ViewGroup) parentOld;
            parent.removeView(this);
            if (this.fadeAnimator != null && this.fadeAnimator.isStarted()) {
                this.fadeAnimator.cancel();
            }
        }
    }

    public final void show() {
        if (this.attached) {
            long delay = this.showDelay;
            long duration = this.animDuration;
            // visible is set before any fade starts, so repeated calls while showing do nothing.
            if (!this.visible) {
                if (this.fadeAnimator != null) {
                    this.fadeAnimator.cancel();
                }
                this.visible = true;
                if (duration > 0L) {
                    // Fades alpha from 0 to 1, and FadeListener type 0 handles the end of the
                    // fade.
                    this.fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0F, 1.0F);
                    this.fadeAnimator.setDuration(duration);
                    this.fadeAnimator.addListener(new FadeListener(this, (byte) 0));
                    this.fadeAnimator.start();
                } else {
                    setVisibility(0);
                    // fails when no owner is set
                    this.owner.getClass();
                    // On the no-fade path, shown is set here, which lets onTouchEvent start
                    // dismissing.
                    if (!this.shown) {
                        this.shown = true;
                    }
                }
                if (delay > 0L) {
                    Handler handler = this.getHandler();
                    // Removing before posting keeps at most one auto-hide queued.
                    handler.removeCallbacks(this.autoHideRunnable);
                    this.getHandler().postDelayed(this.autoHideRunnable, delay);
                }
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        // The content is inflated once, with attachToRoot false, so that addView can add it after
        // its text and style are set.
        if (!this.inflated) {
            this.inflated = true;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            this.contentView = inflater.inflate(this.layoutRes, this, false);
            this.contentView.setLayoutParams(layoutParams);
            if (this.arrowDrawable != null) {
                this.contentView.setBackgroundDrawable(this.arrowDrawable);
                // Padding leaves room for the arrow drawn in the background: arrowSize 30 gives 30
                // on each side with an arrow and 15 without one.
                if (this.noArrow) {
                    int padding = this.arrowSize / 2;
                    this.contentView.setPadding(padding, padding, padding, padding);
                } else {
                    this.contentView.setPadding(this.arrowSize, this.arrowSize, this.arrowSize, this.arrowSize);
                }
            }
            this.textView = (TextView) this.contentView.findViewById(android.R.id.text1);
            // The text is parsed as HTML markup.
            this.textView.setText(Html.fromHtml(this.text));
            // A maxWidth of -1 or less leaves the width unlimited.
            if (this.maxWidth > -1) {
                this.textView.setMaxWidth(this.maxWidth);
            }
            if (this.textAppearance != 0) {
                this.textView.setTextAppearance(this.getContext(), this.textAppearance);
            }
            addView(this.contentView);
        }
        show();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops listening to the anchor and clears attached, so placement and touch handling stop
        // after detach.
        if (this.anchorView != null) {
            View view = (View) this.anchorView.get();
            if (view != null) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
        this.attached = false;
        this.anchorView = null;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.attached) {
            if (this.anchorView != null) {
                View view = (View) this.anchorView.get();
                if (view != null) {
                    Rect visibleRect = new Rect();
                    view.getGlobalVisibleRect(visibleRect);
                    // Re-placement runs only when the anchor's visible rect has actually moved;
                    // with preferred TOP the queue becomes TOP, LEFT, RIGHT, BOTTOM, CENTER,
                    // because removing the preferred entry first avoids a duplicate.
                    if (!this.anchorRect.equals(visibleRect)) {
                        this.anchorRect.set(visibleRect);
                        this.positionQueue.clear();
                        this.positionQueue.addAll(POSITIONS);
                        this.positionQueue.remove(this.preferredPosition);
                        this.positionQueue.add(0, preferredPosition);
                        placeTooltip(this.positionQueue);
                        requestLayout();
                    }
                }
            }
        } else {
            // While not attached, the listener unregisters itself when it can still reach the
            // anchor.
            if (this.anchorView != null) {
                View view = (View) this.anchorView.get();
                if (view != null) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Children keep their current left and top and get their measured width and height
                // as right and bottom, while placement itself comes from translation.
                child.layout(child.getLeft(), child.getTop(), child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
        // A change in this view's bounds rebuilds the queue with the preferred side first and
        // places the tooltip again.
        if (changed) {
            this.positionQueue.clear();
            this.positionQueue.addAll(POSITIONS);
            this.positionQueue.remove(preferredPosition);
            this.positionQueue.add(0, preferredPosition);
            placeTooltip(this.positionQueue);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED dimension counts as 0; children are measured at most this size, and the
        // view takes the full size it was offered.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = 0;
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = 0;
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored unless the tooltip is attached, visible and actually shown on
        // screen.
        if (!this.attached || !this.visible || !this.isShown()) {
            return false;
        }
        int actionMasked = event.getActionMasked();
        // Only trigger modes 1 to 4 handle touches, and any other value lets them pass through.
        if (this.triggerMode != 3
                && this.triggerMode != 1
                && this.triggerMode != 2
                && this.triggerMode != 4) {
            return false;
        }
        // Until shown is set, every touch is consumed without hiding.
        if (this.shown) {
            if (actionMasked != MotionEvent.ACTION_DOWN) {
                return false;
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            boolean tooltipRectContains = this.tooltipRect.contains(x, y);
            // Modes 3 and 4 hide on any press; mode 4 always consumes it, while mode 3 consumes it
            // only when the press lands inside tooltipRect.
            if (this.triggerMode != 1 && this.triggerMode != 2) {
                hide();
                return this.triggerMode == 4 || tooltipRectContains;
            }
            // Modes 1 and 2 hide only on a press inside; outside, mode 1 lets the press through
            // while mode 2 consumes it without hiding.
            if (tooltipRectContains) {
                hide();
                return true;
            }
            if (this.triggerMode != 2) {
                return false;
            }
        }
        return true;
    }
}
