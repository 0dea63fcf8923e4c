/*
 * Builds the bar controller for API levels before 26; all behaviour comes from
 * InsetsControllerBase.
 */
package unnamed;

import android.view.Window;

/**
 * System bar control for API levels before 26.
 */
public final class InsetsControllerLegacy extends InsetsControllerBase {
    public InsetsControllerLegacy(Window window, TaggedHolder holder) {
        super(window, holder);
    }
}
