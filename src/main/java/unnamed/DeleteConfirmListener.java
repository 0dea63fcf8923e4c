/*
 * Click handler whose photo id is fixed when the dialog is built, so browsing behind the dialog
 * cannot change which photo is deleted. The delete is logged only once the request has been
 * issued.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;

/**
 * "Yes" of the viewer's delete dialog: deletes the photo that was on screen when the dialog was
 * opened. The camera then reports the object as removed, and the viewer moves on.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final ImageViewerActivity activity;
    public final int photoId;

    public DeleteConfirmListener(ImageViewerActivity activity, int photoId) {
        this.activity = activity;
        this.photoId = photoId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog flag and the menu are reset first, even when there is no data model to delete
        // from.
        activity.dialogShown = false;
        activity.invalidateOptionsMenu();
        if (activity.dataModel == null) {
            return;
        }
        activity.dataModel.deleteObject(photoId);
        activity.app.logTrackEvent("Viewer", "Delete");
    }
}
