/*
 * Handles a tap on a section header's check box in the photo grid. The change goes through
 * GridActivity's selection methods, then the activity redraws the grid and updates its selection
 * summary and buttons. The position is the header's section position as given to the activity's
 * methods.
 */
package unnamed;

import android.view.View;

import com.ralrovik.cameraconnectcast.GridActivity;

/**
 * The check box of a section header. Kind 0 (selection open): a fully selected section is
 * deselected, otherwise its photos not yet downloaded are selected (or all of them when every one
 * is downloaded). Kind 1 (selection closed): opens the selection with that section selected.
 */
public final class HeaderClickListener implements View.OnClickListener {
    public final GridHeaderAdapter adapter;
    public final int position;
    public final byte kind;

    public HeaderClickListener(GridHeaderAdapter adapter, int position, byte kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        GridActivity activity = adapter.activity;
        switch (kind) {
            case 0:
                if (activity.isSectionFullySelected(position)) {
                    activity.deselectFollowing(position);
                } else {
                    activity.selectUnloadedFollowing(position);
                }
                break;
            default:
                activity.enterSelection(0);
                // If entering selection did not open the bottom toolbar, the listener returns
                // before selecting anything or refreshing the grid.
                if (!activity.bottomToolbarOpen) {
                    return;
                }
                activity.selectUnloadedFollowing(position);
                break;
        }
        // Both kinds end with the same three refreshes, so the grid, the summary and the buttons
        // all match the new selection.
        activity.thumbAdapter.notifyDataSetChanged();
        activity.updateSelectionSummary();
        activity.updateSelectionButtons();
    }
}
