/*
 * Runs one deferred action on a target object. The kind byte decides how target and payload are
 * cast and what is done. Several kinds read or change CameraDownloadManager state and then post
 * follow-up runnables to a handler. The capture kinds take index as a timeout in seconds and
 * schedule a delayed task. Any kind not listed removes camera objects through a SonyCameraDevice's
 * host manager.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.ImageViewerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs one of several deferred actions, selected by {@link #kind}.
 */
public final class DispatchRunnable2 implements Runnable {

    public final byte kind;

    public final Object target;

    public final Object payload;

    /**
     * Depending on kind, this is an object index, a delay in milliseconds (kind 9) or a timeout in
     * seconds (kinds 10 to 12).
     */
    public final int index;

    public DispatchRunnable2(Object target, int index, Object payload, byte kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    /**
     * Sets the same fields as the other constructor; only the parameter order differs.
     */
    public DispatchRunnable2(Object target, Object payload, int index, byte kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }

    public final void run() {
        byte kind = this.kind;

        switch (kind) {
            case 0:
                ((Listener) target).onLoaded(this.index, (ObjectInfo) payload);
                break;
            case 1: {
                CameraDownloadManager manager = (CameraDownloadManager) target;
                int index = this.index;
                Bitmap data = (Bitmap) payload;

                // The bitmap is cached before the callback lookup, so it stays cached even when no
                // callback is waiting. The callback is removed before it runs, so each
                // registration fires at most once.
                manager.previewCache.put(index, data);
                HashMap pending = manager.previewCallbacks;
                PreviewCallback listener = (PreviewCallback) pending.get(index);
                if (listener != null) {
                    pending.remove(Integer.valueOf(index));
                    listener.onResult(index, data);
                }
                break;
            }
            case 2: {
                CameraDownloadManager manager = (CameraDownloadManager) target;
                int index = this.index;
                ImageMetadata meta = (ImageMetadata) payload;

                try {
                    // Reads the block with a 5000 ms timeout. On any exception nothing is posted,
                    // so no data callback follows.
                    byte[] data = manager.ptpSession.readBlock(index, 5000);

                    manager.mainHandler.post(new DataCallbackRunnable(manager, index, data, meta, (byte) 1));
                } catch (Exception e) {
                }

                break;
            }
            case 3: {
                CameraDownloadManager manager = (CameraDownloadManager) target;
                int index = this.index;
                BitmapCallback listener = (BitmapCallback) payload;

                // A disk-cache miss posts nothing, and the listener is not called.
                Bitmap data = manager.diskCache.load(index, manager.model);
                if (data != null) {
                    manager.mainHandler.post(new CallbackRunnable(manager, index, data, listener, (byte) 1));
                }
                break;
            }
            case 4:
                ((ThumbnailCallback) target).onThumbnail(this.index, (Bitmap) payload, true);
                break;
            case 5: {
                ThumbnailListener listener = (ThumbnailListener) target;
                int index = this.index;
                ObjectInfo info = (ObjectInfo) payload;
                CameraDownloadManager manager = (CameraDownloadManager) listener.owner;

                // The manager comes from the listener's owner, and the info is stored together
                // with the manager's current session info.
                manager.database.storeObjectInfo(index, info, manager.sessionInfo);
                break;
            }
            case 6: {
                ImageViewerActivity activity = (ImageViewerActivity) target;
                Result result = (Result) payload;
                int index = this.index;
                int position = ImageViewerActivity.DEFAULT_POSITION;

                // The downloading flag is cleared before the result is checked, so it is cleared
                // on both success and failure.
                activity.downloading = false;
                if (result.success) {
                    ArrayList<Integer> ids = new ArrayList<>();
                    ids.add(index);

                    File dir =
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS);
                    // On success, only this one index is downloaded, into the public Downloads
                    // directory.
                    activity.dataModel.downloadFiles(ids, Uri.fromFile(dir));
                    activity.invalidateOptionsMenu();
                    GridActivity.requestNotificationPermission(activity);
                } else {
                    String message = result.message;
                    if (message != null) {
                        // A failure without a message shows no toast, but the options menu is
                        // still refreshed.
                        activity.showToast(message);
                    }

                    activity.invalidateOptionsMenu();
                }
                break;
            }
            case 7: {
                ImageViewerActivity activity = (ImageViewerActivity) target;
                int index = this.index;
                ImageMetadata meta = (ImageMetadata) payload;
                int position = ImageViewerActivity.DEFAULT_POSITION;

                // Fills the metadata's full, red, green and blue histogram arrays from the
                // preview, then posts a view update to the UI handler.
                CameraDownloadManager.computeHistogram(activity.dataModel.getPreview(index),
                        meta.histogramFull, meta.histogramRed, meta.histogramGreen, meta.histogramBlue,
                        new ViewerCallback(activity, (byte) 1));
                activity.uiHandler.post(new ViewerUpdateRunnable(activity, meta, (byte) 1));
                break;
            }
            case 8: {
                ImageViewerActivity activity = (ImageViewerActivity) target;
                int index = this.index;
                Uri uri = (Uri) payload;
                int position = ImageViewerActivity.DEFAULT_POSITION;

                Result result;
                try {
                    // The object's file size is passed as the download limit. Any Throwable,
                    // including one thrown here, becomes a failed Result with a fixed message.
                    long maxSz = activity.dataModel.getObjectInfo(index).getFileSize();
                    result = activity.app.download(uri, maxSz);
                } catch (Throwable e) {
                    result = new Result(false, "Unable to access download directory.");
                }

                activity.uiHandler.post(new CallbackRunnable(activity, result, index, uri, (byte) 3));
                break;
            }
            case 9: {
                CanonShootingControls controls = (CanonShootingControls) target;
                int rate = this.index;
                Runnable runnable = (Runnable) payload;

                if (runnable != null) {
                    // A null runnable is ignored. Otherwise it runs after index milliseconds.
                    controls.handler.postDelayed(runnable, rate);
                }
                break;
            }
            case 10: {
                CanonShootingControls controls = (CanonShootingControls) target;
                int timeout = this.index;
                LiveViewUpdater params = (LiveViewUpdater) payload;

                // The whole capture sequence is skipped when no settings screen is attached.
                if (controls.settings != null) {
                    // Controls and the shutter are disabled and the pending listener is cleared
                    // before the capture starts.
                    controls.activeSurfaceCalibration = true;
                    controls.settings.setControlsEnabled(false);

                    controls.settings.setShutterEnabled(false);
                    controls.camera.setPendingListener(null);
                    controls.pendingCapture = params;

                    controls.prepareCapture(null);
                    controls.startHoldCapture(null);
                    // The release task fires 250 ms before the timeout ends; timeout 2 gives 1750
                    // ms.
                    controls.handler.postDelayed(controls.releaseTask, (timeout * 1000) - 250);
                }
                break;
            }
            case 11: {
                PendingActionFragment fragment = (PendingActionFragment) target;
                int timeout = this.index;
                LiveViewUpdater params = (LiveViewUpdater) payload;

                fragment.camera.setPendingListener(null);

                // Flags and the callback are set before startCapture runs.
                fragment.bulbActive = true;
                fragment.pendingCallback = params;
                fragment.settingsChanged = true;

                fragment.settings.setControlsEnabled(false);
                fragment.settings.setShutterEnabled(false);

                fragment.startCapture();
                // Here the delay runs 350 past the timeout; timeout 2 gives 2350. Unlike kind 10,
                // settings is not null-checked.
                fragment.handler.postDelayed(fragment.pendingCallback2, timeout * 1000 + 350);
                break;
            }
            case 12: {
                LiveViewPresenter presenter = (LiveViewPresenter) target;
                int timeout = this.index;
                LiveViewUpdater params = (LiveViewUpdater) payload;

                presenter.pending = params;
                presenter.startCapture();

                // Seconds become milliseconds, stored in spareValue and used as the reset delay;
                // timeout 3 gives 3000.
                timeout *= 1000;
                presenter.spareValue = timeout;
                presenter.handler.postDelayed(presenter.resetTask, timeout);
                break;
            }
            default: {
                SonyCameraDevice device = (SonyCameraDevice) target;
                ContentItem item = (ContentItem) payload;
                int index = this.index;
                CameraDownloadManager manager = device.host;

                // The primary and secondary flags are checked separately, so an item can remove
                // one object, both, or neither.
                if (item.deletePrimary) {
                    manager.removeObject(index, true);
                }
                if (item.deleteSecondary) {
                    // The secondary object uses the index with its top 16 bits set; index 5 gives
                    // 0xFFFF0005.
                    manager.removeObject(0xFFFF0000 | index, true);
                }
                break;
            }
        }
    }
}
