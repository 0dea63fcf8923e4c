/*
 * Carries out one pipeline step for a single camera object handle, with the step picked by the
 * kind byte. The manager, the handle and the kind are fixed at construction, and run switches on
 * the kind to call into CameraDownloadManager. Some steps chain work across threads by posting a
 * new HandleRunnable of another kind to manager.mainHandler: 24 posts 19 and 30 posts 31. Listener
 * callbacks always iterate over a snapshot of manager.listeners. Kinds with no case do nothing.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

/**
 * One step of the object pipeline for a single handle, picked by kind. Kinds 0, 3, 4, 14, 15, 22
 * to 24 and 26 to 30 run on the dispatcher thread, the others on the main thread.
 */
public final class HandleRunnable implements Runnable {
    public final CameraDownloadManager manager;
    public final int handle;
    public final byte kind;

    public HandleRunnable(CameraDownloadManager manager, int handle, byte kind) {
        this.manager = manager;
        this.handle = handle;
        this.kind = kind;
    }

    @Override
    public void run() {
        CameraDownloadManager manager = this.manager;
        int handle = this.handle;
        switch (kind) {
            case 0:
            case 28:
                // The handle is gone: its cached rows go too.
                CacheDatabaseHelper database = manager.database;
                // Cached rows are deleted only while the database has a device id; with a null id
                // this step does nothing at all.
                if (database.deviceId != null) {
                    database.deleteByHandle(handle);
                }
                return;
            case 3:
            case 4:
            case 29:
                manager.fetchThumbnail(handle);
                return;
            case 5:
            case 6:
            case 7:
                manager.onThumbnailFailed(handle);
                return;
            case 12:
            case 13:
                // No preview was stored, so the callback receives null.
                manager.onPreviewDone(handle);
                return;
            case 14:
                manager.fetchObjectInfo(handle);
                return;
            case 15:
            case 26:
            case 27:
                manager.downloadImage(handle);
                return;
            case 18:
                // A finished download is remembered under the camera's file name, which
                // isDownloaded compares against later.
                ObjectInfo info = manager.getObjectInfo(handle);
                if (info != null && manager.database.deviceId != null) {
                    manager.database.storeDownloaded(handle, info.getFileName());
                    manager.fileCheckCache.put(handle, true);
                }
                // Iterating a fresh Vector copy means a listener that adds or removes listeners
                // inside onRetry cannot disturb this loop.
                for (Iterator iterator = new Vector<>(manager.listeners).iterator(); iterator.hasNext();) {
                    ((DeviceEventListener) iterator.next()).onRetry(handle);
                }
                return;
            case 19:
                manager.onTransferFinished(handle);
                for (Iterator iterator = new Vector<>(manager.listeners).iterator(); iterator.hasNext();) {
                    ((DeviceEventListener) iterator.next()).onReady();
                }
                return;
            case 22:
                // The runnable takes itself out of the manager's pending list before fetching, so
                // the list no longer holds it once it has started.
                manager.pendingRunnables.remove(this);
                manager.fetchObjectInfo(handle);
                return;
            case 23:
                manager.refreshObjectInfo(handle);
                return;
            case 24:
                // A transfer loads the full image, then frees its slot on the main thread.
                manager.downloadImage(handle);
                // The kind 19 step is posted only after downloadImage has returned. The
                // main-thread transfer handling and the onReady callbacks therefore always follow
                // the full load.
                manager.mainHandler.post(new HandleRunnable(manager, handle, (byte) 19));
                return;
            case 30:
                RemoteDeviceInterface session = manager.ptpSession;
                // With no session, or one that is not ready, the step ends silently: nothing is
                // selected, posted or reported.
                if (session == null || !session.isReady()) {
                    return;
                }
                try {
                    session.select(handle);
                    // Kind 31 is posted only when select returned normally, so the object is
                    // removed on the main thread only after that success.
                    manager.mainHandler.post(new HandleRunnable(manager, handle, (byte) 31));
                } catch (CameraIoException | CameraRuntimeException e) {
                    // An I/O or runtime failure is reported under the "deleteobject:" tag. The
                    // event loop flag is then cleared and the session is closed with false, in
                    // that order.
                    manager.reportEvent("Exception", "deleteobject:" + e.getMessage());
                    manager.eventLoopRunning = false;
                    manager.closeSession(false);
                } catch (ErrorCodeException e) {
                    // A device error code does not close the session; the code goes to a kind 13
                    // PostedCommand on the main thread.
                    manager.mainHandler.post(new PostedCommand(manager, e.code, (byte) 13));
                }
                return;
            case 31:
                manager.removeObject(handle, true);
                return;
            case 25:
                for (Iterator iterator = new Vector<>(manager.listeners).iterator(); iterator.hasNext();) {
                    ((DeviceEventListener) iterator.next()).onReady();
                }
                return;
            default:
                return;
        }
    }
}
