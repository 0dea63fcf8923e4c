/*
 * Builds one TextView per label inside a horizontal LinearLayout, the scroll view's only child,
 * and tags each with its index. Taps arrive in onClick, which updates selectedIndex, restyles the
 * labels and scrolls the chosen one toward the centre through markSelection, then calls the
 * listener. setItems and selectIndex also end in markSelection, so styling always follows
 * selectedIndex.
 */
package com.ralrovik.commonlib.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.SelectionListener;

/**
 * A horizontal strip of labels to pick one from; the picked label is shown bold and white, the
 * others grey. A tap picks a label and tells the listener; selectIndex only moves the mark.
 */
public class WheelView extends HorizontalScrollView implements View.OnClickListener {
    public final LinearLayout strip;
    public final ArrayList<String> items = new ArrayList<>();
    public SelectionListener listener;
    public int selectedIndex = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The labels are copied, so later changes to the caller's list do not reach the strip; null
     * gives an empty strip.
     */
    public void setItems(ArrayList<String> labels) {
        items.clear();
        if (labels != null) {
            items.addAll(labels);
        }
        strip.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(items.get(i));
            // The tag is the index that onClick reads back.
            label.setTag(i);
            label.setPadding(padding, 0, padding, 0);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            label.setOnClickListener(this);
            strip.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // A selection that still fits the new list is kept by index, even if a different label now
        // sits there.
        if (selectedIndex >= items.size()) {
            selectedIndex = -1;
        }
        markSelection();
    }

    public void setOnWheelItemSelectedListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the label at index without telling the listener; -1 marks none.
     */
    public void selectIndex(int index) {
        // Any out-of-range index, such as 5 on three items, becomes -1.
        selectedIndex = index >= 0 && index < items.size() ? index : -1;
        markSelection();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View view) {
        if (!isEnabled()) {
            return;
        }
        int index = (Integer) view.getTag();
        int previous = selectedIndex;
        selectedIndex = index;
        markSelection();
        // Tapping the label that is already selected restyles and rescrolls but does not notify;
        // the listener gets the new index and the previous one, which may be -1.
        if (listener != null && index != previous) {
            listener.onItemSelected(index, previous);
        }
    }

    public final void markSelection() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView label = (TextView) strip.getChildAt(i);
            boolean selected = i == selectedIndex;
            label.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            label.setTextColor(selected ? 0xffffffff : 0xff999999);
        }
        if (selectedIndex >= 0 && selectedIndex < strip.getChildCount()) {
            View label = strip.getChildAt(selectedIndex);
            // Centres the label: a label at left 400 and 100 wide, in a 300-wide view, gives 400 -
            // 100 = 300; labels near the start clamp to 0.
            smoothScrollTo(Math.max(0, label.getLeft() - (getWidth() - label.getWidth()) / 2), 0);
        }
    }
}
