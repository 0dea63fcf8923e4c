/*
 * Handles a thumbnail delivered to the viewer. It refreshes the pager adapter, refreshes the strip
 * adapter when the gallery is on, and, for the photo now on screen, refreshes the info panel. The
 * handle is compared with the current page through the rtl-aware mapping. A current page without a
 * full image gets scheduleHide(10).
 */
package unnamed;

import android.graphics.Bitmap;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;

/**
 * A thumbnail the viewer asked for has arrived: the pages and the strip show it, and for the page
 * on screen the info panel is refreshed and the full image is loaded next.
 */
public final class ThumbLoadedHandler implements ThumbnailCallback {
    public final ImageViewerActivity activity;
    public final byte kind;

    public ThumbLoadedHandler(ImageViewerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onThumbnail(int handle, Bitmap bitmap, boolean cached) {
        ImageViewerActivity activity = this.activity;
        // A late thumbnail is ignored when the activity is not created yet, is finishing, or has
        // no data model.
        if (!activity.created || activity.isFinishing() || activity.dataModel == null) {
            return;
        }
        activity.viewerAdapter.refresh();
        if (activity.galleryEnabled) {
            activity.thumbAdapter.refresh();
        }
        int current = activity.dataModel.getVisibleHandle(activity.pager.getCurrentItem(), activity.rtl);
        if (handle == current) {
            activity.showObjectInfo(handle);
            // A page that already has its full image needs nothing more.
            if (!activity.dataModel.hasPreview(handle)) {
                activity.scheduleHide(10);
            }
        }
    }
}
