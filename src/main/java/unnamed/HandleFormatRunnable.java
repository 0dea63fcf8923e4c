/*
 * Bundles a handle, a short code and a kind into one runnable for the download manager. The
 * default kind reads the embedded thumbnail with the manager's thumbTimeout. A decoded bitmap
 * posts a dispatch and a DeviceTask2 to the main handler; otherwise HandleRunnable kind 13 is
 * posted.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Iterator;
import java.util.Vector;

/**
 * Format-specific steps. Kind 0 fetches the thumbnail of the formats served by the vendor
 * operation; kinds 6 and 7 show a RAW file through its embedded thumbnail, since the RAW itself
 * cannot be decoded; kind 2 (main thread) reports a camera response to a preview download.
 */
public final class HandleFormatRunnable implements Runnable {
    public final CameraDownloadManager manager;
    public final int handle;
    public final short code;
    public final byte kind;

    public HandleFormatRunnable(CameraDownloadManager manager, int handle, short format, byte kind) {
        this.manager = manager;
        this.handle = handle;
        this.code = format;
        this.kind = kind;
    }

    /**
     * The two constructors differ only in parameter order, and both store the short in code.
     */
    public HandleFormatRunnable(CameraDownloadManager manager, short responseCode, int handle, byte kind) {
        this.manager = manager;
        this.handle = handle;
        this.code = responseCode;
        this.kind = kind;
    }

    @Override
    public void run() {
        CameraDownloadManager manager = this.manager;
        switch (kind) {
            case 0:
                manager.fetchThumbnail(handle);
                return;
            case 2:
                // The listeners are copied into a new Vector first, so a listener that registers
                // or unregisters during onCode does not disturb the loop.
                for (Iterator iterator = new Vector<>(manager.listeners).iterator(); iterator.hasNext();) {
                    ((DeviceEventListener) iterator.next()).onCode(code);
                }
                manager.onPreviewDone(handle);
                return;
            default:
                RemoteDeviceInterface session = manager.ptpSession;
                // Without a ready session nothing is read and nothing is posted, not even a
                // failure callback.
                if (session == null || !session.isReady()) {
                    return;
                }
                Bitmap bitmap = null;
                try {
                    byte[] data = session.readBlock(handle, manager.thumbTimeout);
                    if (data != null) {
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                } catch (CameraIoException | CameraRuntimeException | OutOfMemoryError e) {
                    manager.reportEvent("Exception", "getrawpreview:" + e.getMessage());
                } catch (ErrorCodeException e) {
                    manager.mainHandler.post(new PostedCommand(manager, e.code, (byte) 2));
                }
                if (bitmap != null) {
                    manager.fetchBusy = false;
                    manager.mainHandler.post(new DispatchRunnable2(manager, handle, bitmap, (byte) 1));
                    manager.mainHandler.post(new DeviceTask2(manager, (byte) 4));
                } else {
                    manager.mainHandler.post(new HandleRunnable(manager, handle, (byte) 13));
                }
                return;
        }
    }
}
