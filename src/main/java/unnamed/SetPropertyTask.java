/*
 * Reads the manager's PTP session when it runs, sends the block and reports back through the main
 * handler.
 */
package unnamed;

/**
 * Sends an operation with a data phase (for example SetDevicePropValue with a prepared value) on
 * the dispatcher thread.
 */
public final class SetPropertyTask implements Runnable {
    public final CameraDownloadManager manager;
    public final short code;
    public final int[] params;
    public final CameraErrorCodes packet;
    public final CameraEventListener callback;

    public SetPropertyTask(CameraDownloadManager manager, short code, int[] params, CameraErrorCodes packet,
            CameraEventListener callback) {
        this.manager = manager;
        this.code = code;
        this.params = params;
        this.packet = packet;
        this.callback = callback;
    }

    @Override
    public void run() {
        CameraDownloadManager manager = this.manager;
        RemoteDeviceInterface session = manager.ptpSession;
        // A missing or unready session drops the request silently, and the callback is never
        // invoked.
        if (session == null || !session.isReady()) {
            return;
        }
        try {
            session.writeBlock(code, params, packet);
            // On success a CallbackRunnable of kind 2 is posted to the main thread.
            manager.mainHandler.post(new CallbackRunnable(callback, (byte) 2));
        } catch (CameraIoException | CameraRuntimeException e) {
            // Transport failures are logged, stop the event loop and close the session, and the
            // callback gets nothing.
            manager.reportEvent("Exception", "setprop:" + e.getMessage());
            manager.eventLoopRunning = false;
            manager.closeSession(false);
        } catch (ErrorCodeException e) {
            // A device error code goes to the callback instead, and the session stays open.
            manager.mainHandler.post(new CallbackRunnable(callback, e.code));
        }
    }
}
