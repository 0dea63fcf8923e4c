/*
 * Holds SRC_IN, the blend mode TintApplier falls back to when a tint has no mode.
 */
package unnamed;

import android.graphics.PorterDuff;

/**
 * The blend mode a tint uses when none is given.
 */
public final class TintManager {
    public static final PorterDuff.Mode defaultMode = PorterDuff.Mode.SRC_IN;
}
