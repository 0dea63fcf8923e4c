/*
 * Hands freshly read device info from a CameraSession2 to its host. The host must be a
 * CameraDownloadManager, or the cast throws. Both kinds follow the same path in run.
 */
package unnamed;

/**
 * Runs on the main thread once the device info is read: records the device's state on the
 * manager and hands the info on, which picks the manager's driver and reports the connection.
 * kind 17 follows connect, kind 16 a reload of the device info.
 */
public final class DeviceInfoTask implements Runnable {
    public final CameraSession2 session;
    public final DeviceInfo info;
    public final ErrorSink sink;
    public final byte kind;

    public DeviceInfoTask(CameraSession2 session, DeviceInfo info, ErrorSink sink, byte kind) {
        this.session = session;
        this.info = info;
        this.sink = sink;
        this.kind = kind;
    }

    @Override
    public void run() {
        CameraDownloadManager host = (CameraDownloadManager) session.host;
        // The new DeviceState is stored before onDeviceInfo runs, so anything reached from that
        // call already sees it.
        host.ptpDevice = new DeviceState(info);
        host.onDeviceInfo(info, sink);
    }
}
