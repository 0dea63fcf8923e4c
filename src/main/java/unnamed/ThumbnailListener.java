/*
 * Routes image-loading callbacks to an owner chosen by the kind byte. Kinds 0 and 1 treat the
 * owner as a CameraDownloadManager, and any other kind treats it as an ImageViewerActivity, so
 * owner and kind must be passed in matching pairs. For the manager, a load posts follow-up work or
 * records the handle and notifies its DeviceEventListeners. For the activity, a load requests a
 * thumbnail and shows object info when the loaded handle is the one on screen.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;

import java.util.Iterator;
import java.util.Vector;

public final class ThumbnailListener implements Listener {

    public final byte kind;
    public final Object owner;

    public ThumbnailListener(Object owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    private final void disabledA(int position) {
    }

    private final void disabledB(int position) {
    }

    @Override
    public final void onFailure(int position) {
        switch (this.kind) {
            case 0:
            case 1:
                break;
            default:
                ImageViewerActivity activity = (ImageViewerActivity) this.owner;
                if (activity.dataModel != null) {
                    int currentPage = activity.pager.getCurrentItem();
                    int photoId = activity.dataModel.getVisibleHandle(currentPage, activity.rtl);
                    if (position == photoId) {
                        activity.showObjectInfo(position);
                    }
                } else {
                    return;
                }
                break;
        }
    }

    @Override
    public final void onLoaded(int position, ObjectInfo objectInfo) {
        switch (this.kind) {
            case 0: {
                CameraDownloadManager manager = (CameraDownloadManager) this.owner;
                CameraDriver driver = manager.cameraDriver;
                if (driver != null && !driver.isBusy()) {
                    // Object info is posted to the dispatcher only when a driver exists and is not
                    // busy; listeners are notified either way.
                    manager.dispatcher.post(new ObjectInfoRunnable(manager, position, objectInfo, (byte) 2));
                }

                // Iterates over a Vector copy of the listeners, so a listener that adds or removes
                // listeners inside onStateChanged does not disturb this loop.
                for (Iterator iterator = new Vector(manager.listeners).iterator(); iterator.hasNext(); ) {
                    Object obj = iterator.next();
                    DeviceEventListener listener = (DeviceEventListener) obj;
                    listener.onStateChanged(position);
                }
                break;
            }
            case 1: {
                CameraDownloadManager manager = (CameraDownloadManager) this.owner;
                // A position already present is ignored entirely. A new handle is added, the list
                // is re-sorted and the visible list rebuilt before listeners are told, so they see
                // the updated order.
                if (!manager.handles.contains(position)) {
                    manager.handles.add(Integer.valueOf(position));
                    manager.sortHandles(manager.handles);
                    manager.rebuildVisibleList();

                    for (Iterator iterator = new Vector(manager.listeners).iterator(); iterator.hasNext(); ) {
                        Object obj = iterator.next();
                        DeviceEventListener listener = (DeviceEventListener) obj;
                        listener.onStateChanged(position);
                    }
                }
                break;
            }
            default: {
                ImageViewerActivity activity = (ImageViewerActivity) this.owner;
                // Acts only on a created, not-finishing activity with a data model. It logs a
                // tracking event, requests the thumbnail with thumbCallback, then shows object
                // info if this handle is the visible one.
                if (activity.created && !activity.isFinishing() && activity.dataModel != null) {
                    activity.app.logTrackEvent("Ptp", "requestThumb");
                    activity.dataModel.loadThumbnail(position, activity.thumbCallback, true);
                    int currentPage = activity.pager.getCurrentItem();
                    int photoId = activity.dataModel.getVisibleHandle(currentPage, activity.rtl);
                    if (position == photoId) {
                        activity.showObjectInfo(position);
                    }
                }
                break;
            }
        }
    }
}
