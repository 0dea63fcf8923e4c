/*
 * A posted runnable that refreshes the grid's adapter and pinned header only if the activity is
 * both active and resumed when it runs. A post that arrives late does nothing.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.GridActivity;

/**
 * Runs a second after a capture from the watch and redraws the grid, so the new shot shows up.
 */
public final class GridDelayedTask implements Runnable {
    public final GridActivity activity;
    public final byte kind;

    public GridDelayedTask(GridActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (activity.active && activity.resumed) {
            activity.thumbAdapter.notifyDataSetChanged();
            activity.refreshHeader();
        }
    }
}
