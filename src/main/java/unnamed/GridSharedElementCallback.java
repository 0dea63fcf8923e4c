/*
 * Maps the first requested transition name to the thumbnail of the cell at the activity's
 * currentPosition. That list position is first converted with the grid controller's
 * toAdapterPosition.
 */
package unnamed;

import android.view.View;

import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovik.cameraconnectcast.GridActivity;

import java.util.List;
import java.util.Map;

/**
 * On the way back from the viewer the shared element is the thumbnail of the photo the viewer
 * ended on (currentPosition), when that cell is on screen.
 */
public final class GridSharedElementCallback extends SharedElementCallback {
    public final GridActivity activity;
    public final byte kind;

    public GridSharedElementCallback(GridActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        GridActivity activity = this.activity;
        // With no names or a negative position there is nothing to map, and the map is left as it
        // came.
        if (names.isEmpty() || activity.currentPosition < 0) {
            return;
        }
        RecyclerView.ViewHolder holder = activity.gridView.findViewHolderForAdapterPosition(
                activity.gridController.toAdapterPosition(activity.currentPosition));
        // The holder is null when the cell is off screen, and any other holder type is skipped, so
        // in either case nothing is mapped.
        if (holder instanceof ViewHolderViews) {
            sharedElements.put(names.get(0), ((ViewHolderViews) holder).thumb);
        }
    }
}
