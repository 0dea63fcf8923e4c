/*
 * Works with two indices: the holder's position field, which holds the bound handle and is read at
 * click time, and the list position captured when the listener was built. A selection change
 * updates the activity's sets and then refreshes its summary and buttons. Otherwise the list
 * position is handed to the viewer.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.ImageViewerActivity;

/**
 * Click on a photo cell: while the selection toolbar is open the photo is selected or deselected,
 * otherwise the viewer opens at the cell's position in the list (extra "position"). A long click
 * opens the selection with this photo selected.
 */
public final class GridCellClickListener implements View.OnClickListener, View.OnLongClickListener {
    public final GridCellAdapter adapter;
    public final ViewHolderViews holder;
    public final int position;

    public GridCellClickListener(GridCellAdapter adapter, ViewHolderViews holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        GridActivity activity = adapter.activity;
        int handle = holder.position;
        if (activity.bottomToolbarOpen) {
            boolean selected = !activity.selectedHandles.contains(handle);
            if (selected) {
                activity.selectedHandles.add(handle);
            } else {
                activity.selectedHandles.remove(handle);
            }
            // Every toggled handle is recorded here, whether it was added to or removed from the
            // selection.
            activity.lastSelectedHandles.add(handle);
            // The animation ends at the same 0.8 or 1.0 scale the adapter sets on bind, so a later
            // rebind looks the same.
            float scale = selected ? 0.8f : 1.0f;
            holder.view.animate().scaleX(scale).scaleY(scale).setDuration(150L)
                    .setListener(new ScaleResetListener(holder, (byte) 0)).start();
            activity.updateSelectionSummary();
            activity.updateSelectionButtons();
            return;
        }
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra("position", position);
        // Stored before the viewer starts, so GridSharedElementCallback can find this cell when
        // the viewer returns.
        activity.currentPosition = position;
        // A scene transition, so that the viewer's closing reaches the grid's onActivityReenter with the position.
        activity.startActivity(intent, android.app.ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true consumes the long click, so no plain click follows it.
        adapter.activity.enterSelection(holder.position);
        return true;
    }
}
