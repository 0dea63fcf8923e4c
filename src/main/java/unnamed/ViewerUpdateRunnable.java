/*
 * Redraws the image viewer's photo info once a histogram is ready. It uses whichever photo the
 * pager shows when the runnable runs, and that need not be the photo the histogram was computed
 * for.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;

/**
 * After a histogram was computed (kind 0 from the thumbnail, kind 1 from the full image), shows
 * the info of the photo on screen again, which now includes it.
 */
public final class ViewerUpdateRunnable implements Runnable {
    public final ImageViewerActivity activity;
    public final ImageMetadata metadata;
    public final byte kind;

    public ViewerUpdateRunnable(ImageViewerActivity activity, ImageMetadata metadata, byte kind) {
        this.activity = activity;
        this.metadata = metadata;
        this.kind = kind;
    }

    @Override
    public void run() {
        ImageViewerActivity activity = this.activity;
        CameraDownloadManager model = activity.dataModel;
        // Without a data model the pager position cannot be mapped to a photo handle, and a
        // closing screen needs no redraw, so both cases return early.
        if (activity.isFinishing() || model == null) {
            return;
        }
        int photoId = model.getVisibleHandle(activity.pager.getCurrentItem(), activity.rtl);
        if (photoId != -1) {
            activity.showObjectInfo(photoId);
        }
    }
}
