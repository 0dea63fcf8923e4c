/*
 * Applies the window insets as padding on the view it is attached to, merging the system-bar and
 * display-cutout insets into one Insets value.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.ralrovik.cameraconnectcast.GridActivity;

/**
 * Edge to edge: the grid's root keeps its content clear of the system bars and display cutouts.
 */
public final class GridInsetsListener implements OnApplyWindowInsetsListener {
    public final GridActivity activity;

    public GridInsetsListener(GridActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // Returning CONSUMED stops the insets from reaching child views, so children do not pad
        // for the same bars a second time.
        return WindowInsetsCompat.CONSUMED;
    }
}
