/*
 * Switches on kind to run one deferred viewer step on the UI thread; every step reads the
 * activity's state as it is when the step runs, not when it was posted.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;
import com.ralrovik.commonlib.views.ThumbImageView;

/**
 * The viewer's posted steps. Kind 0 follows entering full screen: the info panel goes out of
 * sight. Kind 2 (hideRunnable, posted by scheduleHide; also after a capture from the watch) loads
 * the full image of the page on screen when it is not cached yet. Kind 6 runs after a page was
 * selected: title, menu and info of the new page, and its thumbnail when it is missing.
 */
public final class ViewerRunnable implements Runnable {
    public final ImageViewerActivity activity;
    public final int photoId;
    public final byte kind;

    public ViewerRunnable(ImageViewerActivity activity, byte kind) {
        // Without an id the photo is -1, which kind 6 treats as no page to fetch a thumbnail for.
        this(activity, -1, kind);
    }

    public ViewerRunnable(ImageViewerActivity activity, int photoId, byte kind) {
        this.activity = activity;
        this.photoId = photoId;
        this.kind = kind;
    }

    @Override
    public void run() {
        ImageViewerActivity activity = this.activity;
        CameraDownloadManager dataModel = activity.dataModel;
        switch (kind) {
            case 0:
                // Full screen may have been left before this runs, so the panel is hidden only
                // while it still holds.
                if (activity.fullscreen) {
                    activity.slidingPanel.setPanelState(PanelState.HIDDEN);
                }
                return;
            case 6:
                // A missing data model or a screen that is finishing skips the whole step.
                if (activity.isFinishing() || dataModel == null) {
                    return;
                }
                activity.getSupportActionBar().setTitle(activity.getPositionText());
                activity.invalidateOptionsMenu();
                // Object info is shown only while mapInitialized is false.
                if (!activity.mapInitialized) {
                    activity.showObjectInfo(photoId);
                }
                // A thumbnail is requested only for a real id with none cached, and thumbCallback
                // receives it.
                if (photoId != -1 && dataModel.getThumbnail(photoId) == null) {
                    activity.app.logTrackEvent("Ptp", "requestThumb");
                    dataModel.loadThumbnail(photoId, activity.thumbCallback, true);
                }
                return;
            default:
                // The flag is cleared first, before any early return, so the scheduled state is
                // reset even when nothing is loaded.
                activity.hideScheduled = false;
                // While loadingFlag is set, no second preview is queued; a disconnected model also
                // stops the step.
                if (activity.isFinishing() || dataModel == null || !dataModel.connected || activity.loadingFlag) {
                    return;
                }
                // The pager position is mapped to a handle with rtl taken into account; -1 means
                // no page.
                int current = dataModel.getVisibleHandle(activity.pager.getCurrentItem(), activity.rtl);
                // Videos and pages whose preview is already cached need no load.
                if (current != -1 && !dataModel.hasPreview(current) && !dataModel.isVideo(current)) {
                    activity.loadingFlag = true;
                    activity.setLoadingVisible(true);
                    // Decode limits are set to the largest bitmap the view accepts before the
                    // request is queued.
                    dataModel.setDecodeLimits(ThumbImageView.getMaxBitmapSize());
                    dataModel.queuePreview(current, activity.loadCallback, true);
                }
                return;
        }
    }
}
