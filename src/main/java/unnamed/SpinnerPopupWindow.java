/*
 * show first recomputes the popup's width and horizontal position from the anchor spinner through
 * updatePopupPosition, then displays it and selects and checks the spinner's current item. On the
 * first show only, a global layout listener is added to the spinner's view tree and handed to a
 * dismiss listener. updatePopupPosition measures the adapter stored by q for the wrap-content
 * width.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import com.ralrovik.cameraconnectcast.R;

// Drop-down popup of a spinner in dropdown mode; sizes and positions the list against the spinner.
public final class SpinnerPopupWindow extends ListPopupWindow implements PopupCallbacks {
    public final AppCompatSpinner anchorView;
    public final Rect tempRect = new Rect();
    public CharSequence prompt;
    public int horizontalOffset;
    public SpinnerAdapter adapter;

    public SpinnerPopupWindow(final AppCompatSpinner anchorView,
                              final Context context,
                              @Nullable final AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.spinnerStyle, 0);
        this.anchorView = anchorView;
        this.y = anchorView;
        this.I = true;
        this.J.setFocusable(true);
        this.z = new PopupAnchorListener(this, (byte) 0);
    }

    @Override
    public final void setPromptText(final CharSequence charSequence) {
        this.prompt = charSequence;
    }

    @Override
    public final void setHorizontalOffset(final int n) {
        this.horizontalOffset = n;
    }

    @Override
    public final void show(final int textDirection, final int textAlignment) {
        final PopupWindow mPopup = this.J;
        // Read before any step runs, so later code knows whether this call is the first show.
        final boolean mIsShowing = mPopup.isShowing();
        this.updatePopupPosition();
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not interact with the
        // soft keyboard.
        mPopup.setInputMethodMode(2);
        this.d();
        final ListView listView = this.m;
        listView.setChoiceMode(1);
        listView.setTextDirection(textDirection);
        listView.setTextAlignment(textAlignment);
        final AppCompatSpinner anchorView = this.anchorView;
        final int selectedItemPosition = anchorView.getSelectedItemPosition();
        final ListView mDropDownList = this.m;
        // Selection is applied only when the popup is actually showing and its list exists.
        if (mPopup.isShowing() && mDropDownList != null) {
            mDropDownList.setListSelectionHidden(false);
            mDropDownList.setSelection(selectedItemPosition);
            if (mDropDownList.getChoiceMode() != 0) {
                mDropDownList.setItemChecked(selectedItemPosition, true);
            }
        }
        if (!mIsShowing) {
            final ViewTreeObserver viewTreeObserver = anchorView.getViewTreeObserver();
            // With no view tree observer, the method returns before either listener is installed.
            if (viewTreeObserver == null) {
                return;
            }
            final LayoutListener x = new LayoutListener(this, (byte) 2);
            viewTreeObserver.addOnGlobalLayoutListener(x);
            final PopupDismissListener2 popupDismissListener2 = new PopupDismissListener2(this, x);
            mPopup.setOnDismissListener(popupDismissListener2);
        }
    }

    @Nullable
    @Override
    public final CharSequence getPromptText() {
        return this.prompt;
    }

    @Override
    public final void q(@Nullable final ListAdapter listAdapter) {
        super.q(listAdapter);
        this.adapter = (SpinnerAdapter) listAdapter;
    }

    public final void updatePopupPosition() {
        final PopupWindow mPopup = this.J;
        final Drawable background = mPopup.getBackground();
        final AppCompatSpinner anchorView = this.anchorView;
        // This Rect belongs to the spinner, not to this class's tempRect field, and receives the
        // background padding.
        final Rect tempRect = anchorView.r;
        int n;
        if (background != null) {
            background.getPadding(tempRect);
            final boolean rtlSupported = RtlUtil.rtlSupported;
            // Direction 1 is right-to-left, where the offset is the background's right padding;
            // otherwise it is the negated left padding, so a left padding of 8 gives -8.
            if (anchorView.getLayoutDirection() == 1) {
                n = tempRect.right;
            } else {
                n = -tempRect.left;
            }
        } else {
            n = 0;
            tempRect.right = 0;
            tempRect.left = 0;
        }
        final int paddingLeft = anchorView.getPaddingLeft();
        final int paddingRight = anchorView.getPaddingRight();
        final int width = anchorView.getWidth();
        final int dropDownWidth = anchorView.q;
        int max;
        // Width -2 means wrap content: the measured content width is capped at screen width minus
        // background padding, then raised to at least the spinner's inner width. For example,
        // content 500 on a 1080 screen with padding 16+16 stays 500 (under 1048), and a 300-wide
        // spinner with padding 20+20 has an inner width of 260, so the result is 500.
        if (dropDownWidth == -2) {
            final int measureContentWidth = anchorView
                    .a(this.adapter, mPopup.getBackground());
            final int n2 = anchorView.getContext().getResources().getDisplayMetrics().widthPixels - tempRect.left - tempRect.right;
            int max2 = Math.max(measureContentWidth > n2 ? n2 : measureContentWidth, width - paddingLeft - paddingRight);
            this.r(max2);
        } else if (dropDownWidth == -1) {
            max = width - paddingLeft - paddingRight;
            this.r(max);
        } else {
            this.r(dropDownWidth);
        }
        final boolean rtlSupported2 = RtlUtil.rtlSupported;
        // In left-to-right layout, padding 10, offset 4 and n of -8 give 6; right-to-left measures
        // from the right edge instead.
        if (anchorView.getLayoutDirection() == 1) {
            max = width - paddingRight - this.o - this.horizontalOffset + n;
        } else {
            max = paddingLeft + this.horizontalOffset + n;
        }
        this.p = max;
    }
}
