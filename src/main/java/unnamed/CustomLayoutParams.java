/*
 * Margin-aware layout params with no extra fields. Each constructor passes its arguments straight
 * to ViewGroup.MarginLayoutParams, covering explicit sizes, XML attributes and conversion from
 * existing params.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class CustomLayoutParams extends ViewGroup.MarginLayoutParams {

    public CustomLayoutParams(int width, int height) {
        super(width, height);
    }

    public CustomLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public CustomLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    /**
     * Copying from a MarginLayoutParams keeps the source's margins, which the plain LayoutParams
     * overload cannot supply.
     */
    public CustomLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }
}
