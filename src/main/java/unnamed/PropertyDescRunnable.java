/*
 * Fetches a property's description through the PTP session on the calling thread and, when a
 * packet comes back, parses it and posts it to the main thread. I/O and runtime errors report an
 * event, stop the event loop and close the session, while an error code from the camera is posted
 * to the callback instead. A missing or unready session returns at once, and the callback then
 * never hears back.
 */
package unnamed;

/**
 * Reads a property's description (GetDevicePropDesc, 0x1014) on the dispatcher thread and hands
 * it to the manager on the main thread, which stores it and answers the callback.
 */
public final class PropertyDescRunnable implements Runnable {
    public final CameraDownloadManager manager;
    public final short code;
    public final CameraEventListener callback;

    public PropertyDescRunnable(CameraDownloadManager manager, short code, CameraEventListener callback) {
        this.manager = manager;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void run() {
        CameraDownloadManager manager = this.manager;
        RemoteDeviceInterface session = manager.ptpSession;
        if (session == null || !session.isReady()) {
            return;
        }
        try {
            // The code is widened without sign so that negative shorts become positive parameters;
            // for example -12168 becomes 53368.
            CameraErrorCodes packet = session.getConfig((short) 4116, new int[] {code & 0xffff});
            if (packet != null) {
                PropertyDescriptor desc = new PropertyDescriptor(packet.getBytes(0, packet.length()));
                manager.mainHandler.post(() -> manager.onPropertyDesc(desc, callback));
            }
        } catch (CameraIoException | CameraRuntimeException e) {
            manager.reportEvent("Exception", "devpropdesc:" + e.getMessage());
            manager.eventLoopRunning = false;
            manager.closeSession(false);
        } catch (ErrorCodeException e) {
            manager.mainHandler.post(new CallbackRunnable(callback, e.code));
        }
    }
}
