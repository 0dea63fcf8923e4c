/*
 * Builds the bar controller for API 35 and later; all behaviour comes from InsetsControllerBase.
 */
package unnamed;

import android.view.Window;

/**
 * System bar control for API 35 and later.
 */
public final class InsetsControllerApi35 extends InsetsControllerBase {
    public InsetsControllerApi35(Window window, TaggedHolder holder) {
        super(window, holder);
    }
}
