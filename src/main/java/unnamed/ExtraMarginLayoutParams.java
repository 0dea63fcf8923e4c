/*
 * Margin layout params that also carry a flags int and a mode byte, with constructors from
 * attributes, sizes or existing params.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtraMarginLayoutParams
extends ViewGroup.MarginLayoutParams {
    public int flags;
    public byte mode;

    public ExtraMarginLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExtraMarginLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public ExtraMarginLayoutParams(ExtraMarginLayoutParams extraMarginLayoutParams) {
        super(extraMarginLayoutParams);
        // This copy constructor copies flags but not mode, so the new params start with mode 0.
        this.flags = extraMarginLayoutParams.flags;
    }

    public ExtraMarginLayoutParams(int n, int n2) {
        super(n, n2);
    }
}
