/*
 * View that always measures itself square, at least 200 dp on a side.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public abstract class SquareView
extends View {
    public final int defaultSize;

    public SquareView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.defaultSize = (int) TypedValue.applyDimension(1, 200.0f, context.getResources().getDisplayMetrics());
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Mode 0 is UNSPECIFIED. An unbounded width takes the height's size, two bounded sides
        // take the smaller, and an unbounded height keeps the width. For example, width exactly
        // 300 and height at most 500 gives 300.
        if (widthMode == 0) {
            size = heightSize;
        } else if (heightMode != 0) {
            size = Math.min(size, heightSize);
        }
        int minimum = this.defaultSize;
        // The 200 dp floor can exceed the size the parent offered.
        size = Math.max(size, minimum);
        this.setMeasuredDimension(size, size);
    }
}
