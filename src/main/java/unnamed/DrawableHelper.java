/*
 * Makes a drawable redraw with the right colour by switching its state to a different value and
 * straight back, which leaves the final state unchanged.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Drawable workarounds: on API 29 and 30 a ColorStateListDrawable shows the wrong colour until
 * its state changes once, so fixDrawable forces one state change.
 */
public final class DrawableHelper {
    public static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    public static final int[] EMPTY_STATE = new int[0];

    public static void fixDrawable(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 29 && Build.VERSION.SDK_INT < 31
                && "android.graphics.drawable.ColorStateListDrawable".equals(drawable.getClass().getName())) {
            int[] state = drawable.getState();
            // The temporary state must differ from the current one: an empty state becomes checked
            // and any other becomes empty. For example, {pressed} goes to {} and then back to
            // {pressed}.
            drawable.setState(state == null || state.length == 0 ? CHECKED_STATE : EMPTY_STATE);
            drawable.setState(state);
        }
    }
}
