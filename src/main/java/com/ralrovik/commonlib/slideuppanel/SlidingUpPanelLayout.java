/*
 * Places a full-size content child and a panel child, and moves the panel vertically with a
 * ViewDragHelper. Position is kept as slideOffset, a fraction of slideRange counted up from the
 * collapsed top, and panelTop turns it into pixels for layout, settling and clamping. Touches
 * reach the helper through onInterceptTouchEvent and onTouchEvent, and DragCallback updates
 * slideOffset, notifies listeners and maps the resting offset to a PanelState. setPanelState goes
 * the other way by animating the helper.
 */
package com.ralrovik.commonlib.slideuppanel;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ClickActionHandler;
import unnamed.PanelState;

/**
 * A layout of two children: the first fills the layout, the second is a panel that lies collapsed
 * at the bottom (only its top part showing) and slides up over the first, by dragging it or by
 * tapping it, until it stops topMargin below the top.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    /**
     * Height of the collapsed panel, in dp.
     */
    public static final int COLLAPSED_HEIGHT_DP = 68;

    /**
     * Copy-on-write, so a listener may add or remove listeners from inside a callback without
     * disturbing the loop over them.
     */
    public final List<PanelSlideListener> panelSlideListeners = new CopyOnWriteArrayList<>();
    public PanelState panelState = PanelState.COLLAPSED;
    /**
     * Anchor position as a fraction of the slide range; 1 means the panel has no anchor.
     */
    public float anchorPoint = 1.0f;
    public int topMargin;
    public int panelHeight;
    /**
     * 0 when collapsed, 1 at the highest top, and negative when hidden.
     */
    public float slideOffset;
    public int slideRange;
    public View panel;
    public View viewToPreventDrag;
    public final ViewDragHelper dragHelper;
    /**
     * While true, onLayout derives slideOffset from panelState, which lets setPanelState work
     * before measuring.
     */
    public boolean firstLayout = true;

    /**
     * Receives the panel's movement (offset 0 collapsed, 1 expanded) and its state changes.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rounds 68 dp to the nearest pixel; at density 2.625 it is 178.5 + 0.5, truncated to 179.
        panelHeight = (int) (COLLAPSED_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the second child becomes the panel; with fewer children panel stays null and
        // nothing slides.
        if (getChildCount() > 1) {
            panel = getChildAt(1);
            panel.setClickable(true);
            panel.setOnClickListener(new ClickActionHandler(this, (byte) 12));
        }
    }

    public boolean isSlideable() {
        return panel != null && panel.getVisibility() != GONE;
    }

    /**
     * Space kept free above the expanded panel, in pixels.
     */
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        requestLayout();
    }

    /**
     * Drags that start on this view (for example a map inside the panel) are left to the view.
     */
    public void setViewToPreventDrag(View view) {
        viewToPreventDrag = view;
    }

    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING || state == panelState || panel == null) {
            return;
        }
        // Before the first layout there is nothing to animate, so state and offset are set at once
        // and onLayout places the panel.
        if (firstLayout || !isLaidOut()) {
            setStateInternal(state);
            slideOffset = offsetOf(state);
            requestLayout();
            return;
        }
        // smoothSlideViewTo returns false when the panel already sits at the target top, and then
        // no settle will end, so the state is set here. Otherwise computeScroll drives the
        // animation and onViewDragStateChanged sets the state when the helper goes idle.
        if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), panelTop(offsetOf(state)))) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            setStateInternal(state);
        }
    }

    public float offsetOf(PanelState state) {
        switch (state) {
            case EXPANDED:
                return 1.0f;
            case ANCHORED:
                return anchorPoint;
            case HIDDEN:
                // Puts the panel top exactly at the bottom edge: with panelHeight 170 and
                // slideRange 600 the offset is about -0.283, and panelTop then adds back 170
                // pixels.
                return slideRange == 0 ? 0.0f : -(float) panelHeight / slideRange;
            default:
                return 0.0f;
        }
    }

    public int panelTop(float offset) {
        // With height 1000, no padding, panelHeight 170 and slideRange 600, offset 0 gives 830 and
        // offset 1 gives 230. Because the panel is measured innerHeight - topMargin high, offset 1
        // always lands topMargin below the top padding.
        return getMeasuredHeight() - getPaddingBottom() - panelHeight - (int) (offset * slideRange);
    }

    public void setStateInternal(PanelState state) {
        if (panelState == state) {
            return;
        }
        PanelState previous = panelState;
        panelState = state;
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelStateChanged(panel, previous, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = child == panel ? innerHeight - topMargin : innerHeight;
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(childHeight, 0), MeasureSpec.EXACTLY));
        }
        // Only the part beyond the collapsed height can slide; a shorter panel gets range 0, which
        // every division by slideRange checks for.
        slideRange = panel == null ? 0 : Math.max(panel.getMeasuredHeight() - panelHeight, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (firstLayout) {
            slideOffset = offsetOf(panelState);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = child == panel ? panelTop(slideOffset) : getPaddingTop();
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        firstLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !isSlideable() || startsOnPreventedView(ev)) {
            // Cancelling clears any gesture the helper was tracking, so none of it carries into a
            // later drag.
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !isSlideable()) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    public boolean startsOnPreventedView(MotionEvent ev) {
        View view = viewToPreventDrag;
        // Only a gesture's first down event is tested, and a view that is not shown never blocks a
        // drag.
        if (view == null || ev.getActionMasked() != MotionEvent.ACTION_DOWN || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == panel;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE || panel == null) {
                return;
            }
            // The offset is measured from where the panel actually stopped. A settle below the
            // collapsed top, as a HIDDEN request makes, gives a negative offset and HIDDEN;
            // anything strictly between 0 and 1 counts as ANCHORED.
            slideOffset = slideRange == 0 ? 0.0f : (float) (panelTop(0.0f) - panel.getTop()) / slideRange;
            if (slideOffset >= 1.0f) {
                setStateInternal(PanelState.EXPANDED);
            } else if (slideOffset <= 0.0f) {
                setStateInternal(slideOffset < 0.0f ? PanelState.HIDDEN : PanelState.COLLAPSED);
            } else {
                setStateInternal(PanelState.ANCHORED);
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            setStateInternal(PanelState.DRAGGING);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // With panelTop(0) at 830, slideRange 600 and top 530, the offset is 0.5.
            slideOffset = slideRange == 0 ? 0.0f : (float) (panelTop(0.0f) - top) / slideRange;
            for (PanelSlideListener listener : panelSlideListeners) {
                listener.onPanelSlide(panel, slideOffset);
            }
            invalidate();
        }

        /**
         * A release snaps the panel open or shut by the direction of the fling, or by the nearer
         * end when it was let go without speed.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float target;
            // Flinging up from above the anchor goes to expanded, and from below it goes to the
            // anchor; with anchorPoint 1 both give 1. Flinging down mirrors this, so with an
            // anchor at 0.4, offset 0.6 settles at 0.4 and offset 0.3 at 0.
            if (yvel < 0) {
                target = slideOffset > anchorPoint ? 1.0f : anchorPoint;
            } else if (yvel > 0) {
                target = slideOffset > anchorPoint ? anchorPoint : 0.0f;
            } else {
                // Without vertical speed the midpoint 0.5 decides, not the anchor.
                target = slideOffset >= 0.5f ? 1.0f : 0.0f;
            }
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), panelTop(target));
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // When slideRange is 0 the helper never passes touch slop, so no drag starts.
            return slideRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps drags between the expanded top panelTop(1) and the collapsed top panelTop(0);
            // only a settle can move the panel lower, to HIDDEN.
            return Math.min(Math.max(top, panelTop(1.0f)), panelTop(0.0f));
        }
    }
}
