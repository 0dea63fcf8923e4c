/*
 * Returning false marks the long press as unhandled, so the view follows its normal long-press
 * path.
 */
package unnamed;

import android.view.View;

/**
 * A long press on a setting icon does not pick it; the press is left to the system.
 */
public final class OptionLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return false;
    }
}
