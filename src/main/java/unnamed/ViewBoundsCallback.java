/*
 * Callback interface that gives a bounds check the item views by index, their start and end
 * offsets and the parent's available space.
 */
package unnamed;

import android.view.View;

/**
 * Tells a bounds check where a layout's children and its parent begin and end.
 */
public interface ViewBoundsCallback {
    View getItemView(int index);

    int getCount();

    int getStartOffset(View view);

    int getEndOffset(View view);

    int getAvailableSpace();
}
