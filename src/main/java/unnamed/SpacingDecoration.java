/*
 * Gives every item the same offset on all four sides, whatever its position or state.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given gap (in pixels) around every grid cell.
 */
public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public SpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets add up: with space 8, neighbouring cells end up 16 pixels apart, while edge
        // cells keep 8 to the border.
        outRect.set(space, space, space, space);
    }
}
