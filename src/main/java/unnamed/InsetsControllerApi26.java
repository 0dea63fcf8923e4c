/*
 * Builds the bar controller for API 26 to 29; all behaviour comes from InsetsControllerBase.
 */
package unnamed;

import android.view.Window;

/**
 * System bar control for API 26 to 29.
 */
public final class InsetsControllerApi26 extends InsetsControllerBase {
    public InsetsControllerApi26(Window window, TaggedHolder holder) {
        super(window, holder);
    }
}
