/*
 * Margin layout parameters with an extra weight. The weight is read from the android layout_weight
 * attribute when inflated from XML and is 0 when the attribute is absent or another constructor is
 * used.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class WeightLayoutParams extends ViewGroup.MarginLayoutParams {
    public static final int[] WEIGHT_ATTRS = { android.R.attr.layout_weight };
    public float weight;

    public WeightLayoutParams(int width, int height) {
        super(width, height);
    }

    public WeightLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
        final TypedArray a = c.obtainStyledAttributes(attrs, WEIGHT_ATTRS);
        weight = a.getFloat(0, 0);
        // The TypedArray is recycled as soon as its single value has been read.
        a.recycle();
    }

    public WeightLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }

    public WeightLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }
}
