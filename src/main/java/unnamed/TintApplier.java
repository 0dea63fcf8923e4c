/*
 * Turns a TintInfo into a colour filter on the drawable. The colour is resolved for the given
 * state, and TintManager's blend mode is used when the tint brings no mode of its own.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.appcompat.widget.TintInfo;

/**
 * Applies a tint (colour list and mode) to a drawable for the given view state, as a colour
 * filter; no tint clears the filter.
 */
public final class TintApplier {
    public static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        int[] drawableState = drawable.getState();
        // The state is saved before mutate(). A drawable whose mutate() returns a different object
        // is left as it is.
        if (drawable.mutate() != drawable) {
            return;
        }
        // Clearing the saved state and setting it again makes a stateful layer list update its
        // layers after mutate().
        if (drawable instanceof LayerDrawable && drawable.isStateful()) {
            drawable.setState(new int[0]);
            drawable.setState(drawableState);
        }
        if (tint.mHasTintList || tint.mHasTintMode) {
            android.content.res.ColorStateList list = tint.mHasTintList ? tint.mTintList : null;
            android.graphics.PorterDuff.Mode mode = tint.mHasTintMode ? tint.mTintMode : TintManager.defaultMode;
            // The colour is taken for the given state, or transparent when the list has no entry
            // for it. With a mode but no list, the filter is set to null.
            drawable.setColorFilter(list == null || mode == null ? null : new PorterDuffColorFilter(list.getColorForState(state, Color.TRANSPARENT), mode));
        } else {
            drawable.clearColorFilter();
        }
    }
}
