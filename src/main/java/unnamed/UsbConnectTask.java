/*
 * Connect sequence for a USB camera, run on a worker thread. It opens and claims the device,
 * builds a CameraSession2 on it, publishes the session on the manager, tells the main thread, then
 * runs the session on the worker. Only an AuthException from open or login is reported as a
 * connect failure.
 */
package unnamed;

/**
 * Runs on the manager's worker: opens the USB camera with this device id, then runs the same PTP
 * session over it as the Wi-Fi link does. A failure to open is reported to the connect screen.
 */
public final class UsbConnectTask implements Runnable {
    public final CameraDownloadManager manager;
    public final int deviceId;
    public final ErrorSink sink;
    public final boolean legacy;

    public UsbConnectTask(CameraDownloadManager manager, int deviceId, ErrorSink sink, boolean legacy) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.sink = sink;
        this.legacy = legacy;
    }

    @Override
    public void run() {
        CameraDownloadManager manager = this.manager;
        final UsbTransport transport;
        try {
            transport = UsbTransport.open(manager.context, deviceId);
            // On USB, login only checks that the transport is still open.
            transport.login(null, "CamRelay", null);
        } catch (AuthException e) {
            manager.mainHandler.post(() -> sink.onConnectFailed(""));
            return;
        }
        CameraSession2 session = new CameraSession2(manager, transport, legacy);
        // The session is stored before onConnected is posted, so the main-thread callback finds it
        // in place; connect then runs on this worker.
        manager.ptpSession = session;
        manager.mainHandler.post(() -> manager.onConnected(sink, transport.getServerName(), legacy));
        session.connect(false, sink, true);
    }
}
