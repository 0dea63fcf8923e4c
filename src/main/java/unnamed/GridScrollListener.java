/*
 * A scroll listener that calls the activity's refreshHeader on every onScrolled call, whatever dx
 * and dy are, so the header updates as often as the list moves.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovik.cameraconnectcast.GridActivity;

/**
 * Keeps the pinned header on top of the grid in step with the section being scrolled through.
 */
public final class GridScrollListener extends RecyclerView.OnScrollListener {
    public final GridActivity activity;
    public final byte kind;

    public GridScrollListener(GridActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.refreshHeader();
    }
}
