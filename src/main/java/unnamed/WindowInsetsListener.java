package unnamed;

import android.view.View;

/**
 * Receives a view's window insets and returns the insets left for its children.
 */
public interface WindowInsetsListener {
    InsetsSnapshot onApplyInsets(View view, InsetsSnapshot insets);
}
