/*
 * Builds the bar controller for API 30 to 34; all behaviour comes from InsetsControllerBase.
 */
package unnamed;

import android.view.Window;

/**
 * System bar control for API 30 to 34.
 */
public final class InsetsControllerApi30 extends InsetsControllerBase {
    public InsetsControllerApi30(Window window, TaggedHolder holder) {
        super(window, holder);
    }
}
