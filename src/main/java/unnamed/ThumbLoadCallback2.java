/*
 * Sends a finished full-image load back to the screen that queued it. It casts target to that
 * screen's class according to kind and touches only that screen's flags, adapters and handler. The
 * viewer branch also starts more work: a waiting share goes on through a preview load, and a
 * current page that still lacks its full image gets scheduleHide(10). Results can arrive after the
 * screen has changed, so the viewer and party branches check that the screen still has what they
 * use before touching it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;
import com.ralrovik.cameraconnectcast.PartymodeActivity;
import com.ralrovik.cameraconnectcast.PhotoBoothActivity;

/**
 * A full image that a screen queued has been loaded (bitmap null when that failed). Kind 1: the
 * viewer stops its spinner, shows the image, goes on with a waiting share, and loads the current
 * page next if that is still missing. Kind 3: party mode's strip is updated; the poll shows the
 * image. Kind 4: the photo booth has the picture of a shot; after the last one of the burst the
 * pictures are shown.
 */
public final class ThumbLoadCallback2 implements PreviewCallback {
    public final Object target;
    public final byte kind;

    public ThumbLoadCallback2(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onResult(int handle, Bitmap bitmap) {
        // Every kind other than 1 and 3 takes the photo booth branch, so kind 4 ends up in
        // default.
        switch (kind) {
            case 1: {
                ImageViewerActivity activity = (ImageViewerActivity) target;
                CameraDownloadManager dataModel = activity.dataModel;
                // The screen may have been torn down or may have lost its data model while the
                // load ran; in that case nothing is touched.
                if (dataModel == null || !activity.created) {
                    return;
                }
                activity.loadingFlag = false;
                activity.setLoadingVisible(false);
                activity.viewerAdapter.refresh();
                // Only a successful load for the handle waiting to be shared continues the share.
                // shareIndex is reset to -1 first, so a second result for the same handle does not
                // share twice. The share then goes on through a preview load routed with kind 2.
                if (bitmap != null && activity.shareIndex == handle) {
                    activity.shareIndex = -1;
                    dataModel.loadPreview(handle, new CallbackRouter(activity, dataModel.getObjectInfo(handle), (byte) 2));
                }
                // The pager position is mapped to a handle through the same rtl-aware order the
                // strip uses, so the comparison is between photos, not positions.
                int current = dataModel.getVisibleHandle(activity.pager.getCurrentItem(), activity.rtl);
                if (current == handle) {
                    activity.showObjectInfo(handle);
                    if (bitmap != null) {
                        activity.app.notifyCached(handle);
                    }
                } else if (!dataModel.hasPreview(current) && dataModel.getThumbnail(current) != null && activity.started) {
                    activity.scheduleHide(10);
                }
                return;
            }
            case 3: {
                PartymodeActivity activity = (PartymodeActivity) target;
                if (activity.adapter != null) {
                    activity.adapter.refresh();
                }
                return;
            }
            default: {
                PhotoBoothActivity activity = (PhotoBoothActivity) target;
                activity.awaitingImage = false;
                // The spinner hides only when the thumbnail is no longer awaited either.
                if (!activity.awaitingThumb) {
                    activity.loadingIndicator.setVisibility(View.INVISIBLE);
                }
                activity.pagerAdapter.refresh();
                // captureRunnable is posted, not run, so it runs only after this callback has
                // returned.
                activity.handler.post(activity.captureRunnable);
                return;
            }
        }
    }
}
