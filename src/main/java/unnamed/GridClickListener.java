/*
 * Dispatches clicks by kind, and every kind acts on the activity's shared selection set. The
 * header case builds a HeaderClickListener for the first visible position, passing kind 0 when the
 * toolbar is already open and 1 otherwise. Delete only opens a confirmation dialog, and the
 * dialog's OK button (GridDialogListener kind 7) does the deleting. Share closes the selection and
 * then queues a preview request for each still image.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.R;

import java.util.ArrayList;

/**
 * Clicks in the grid: 0 the check box of the pinned header (acts on the section on top), 1 closes
 * the selection toolbar, 2 asks before deleting the selected photos, 3 shares them.
 */
public final class GridClickListener implements View.OnClickListener {
    public final GridActivity activity;
    public final byte kind;

    public GridClickListener(GridActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        GridActivity activity = this.activity;
        switch (kind) {
            case 0: {
                int position = activity.gridLayoutManager.findFirstVisibleItemPosition();
                // A negative position means no item is laid out, for example in an empty grid.
                // Nothing is done while disconnected either.
                if (position >= 0 && activity.connected) {
                    new HeaderClickListener(activity.gridController, position,
                            (byte) (activity.bottomToolbarOpen ? 0 : 1)).onClick(view);
                }
                return;
            }
            case 1:
                activity.closeSelection();
                return;
            case 2: {
                // If nothing is selected, or the activity is finishing, no dialog is opened.
                if (activity.selectedHandles.size() == 0 || activity.isFinishing()) {
                    return;
                }
                // One photo is named by its file name, as in the viewer; several by their count.
                CameraDownloadManager session = activity.session;
                ObjectInfo info = activity.selectedHandles.size() == 1 && session != null
                        ? session.getObjectInfo((Integer) activity.selectedHandles.iterator().next()) : null;
                // For example, three selected photos give the message argument "3". A single photo
                // whose info is missing also falls back to its count, "1".
                String photos = info != null ? info.getFileName() : "" + activity.selectedHandles.size();
                new AlertDialog.Builder(activity, R.style.AlertTheme)
                        .setTitle(activity.getString(R.string.deletedialog_title))
                        .setMessage(activity.getString(R.string.deletedialog_msg, photos))
                        .setNegativeButton(activity.getString(android.R.string.cancel), new DismissListener((byte) 7))
                        .setPositiveButton(activity.getString(android.R.string.ok), new GridDialogListener(activity, (byte) 7))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                return;
            }
            default: {
                CameraDownloadManager session = activity.session;
                if (activity.selectedHandles.size() == 0 || session == null) {
                    return;
                }
                // Each photo's preview is written to a temp JPEG; the share starts once the last
                // one has arrived (pendingCount reaches 0). Videos have no preview and are left out.
                ArrayList<Integer> handles = new ArrayList<>();
                for (Integer handle : (Iterable<Integer>) activity.selectedHandles) {
                    if (!session.isVideo(handle)) {
                        handles.add(handle);
                    }
                }
                // The handles were copied into a local list before the selection closes, so the
                // loop below never reads the activity's set.
                activity.closeSelection();
                if (handles.isEmpty()) {
                    return;
                }
                activity.tempFiles = new ArrayList<>();
                // shareCount keeps the total and pendingCount counts down from it. For four photos
                // both start at 4.
                activity.shareCount = handles.size();
                activity.pendingCount = activity.shareCount;
                for (Integer handle : handles) {
                    session.queuePreview(handle, new ShareBitmapCallback(activity), false);
                }
                return;
            }
        }
    }
}
