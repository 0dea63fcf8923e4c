/*
 * Connects to the camera on the calling worker thread. It logs in over a PacketTransport whose
 * framing is chosen by vendor. On a login failure it closes the channel, reports the error code
 * and tells the sink on the main handler. On success it stores the address and a new
 * CameraSession2 in the manager, posts onConnected, and runs session.connect on this same thread.
 */
package unnamed;

import java.net.InetAddress;

/**
 * Runs on the manager's worker: opens PTP/IP to the camera at address with the initiator GUID for
 * its vendor, then runs the PTP session over it. Fujifilm cameras (vendor 5) use their own
 * framing on port 55740, all others the standard one on 15740. A failure to open is reported to
 * the connect screen.
 */
public final class IpConnectTask implements Runnable {
    public static final int VENDOR_FUJI = 5;
    public final CameraDownloadManager manager;
    public final InetAddress address;
    public final byte[] guid;
    public final int vendor;
    public final ErrorSink sink;
    public final boolean legacy;

    public IpConnectTask(CameraDownloadManager manager, InetAddress address, byte[] guid, int vendor, ErrorSink sink, boolean legacy) {
        this.manager = manager;
        this.address = address;
        this.guid = guid;
        this.vendor = vendor;
        this.sink = sink;
        this.legacy = legacy;
    }

    @Override
    public void run() {
        CameraDownloadManager manager = this.manager;
        // Framing type 1 is used only for VENDOR_FUJI; every other vendor gets type 0.
        PacketTransport transport = new PacketTransport(vendor == VENDOR_FUJI ? (byte) 1 : (byte) 0);
        transport.channel = new PtpConnection(address);
        try {
            // The login sends the initiator GUID and the name "CamRelay"; its callback argument
            // does nothing here.
            transport.login(guid, "CamRelay", () -> { });
        } catch (AuthException e) {
            // The channel is closed before reporting, so a failed login leaves no open connection.
            transport.channel.disconnect();
            manager.reportEvent("Exception", "connect:" + e.code);
            // The sink hears of the failure on the main thread, with an empty message.
            manager.mainHandler.post(() -> sink.onConnectFailed(""));
            return;
        }
        // The address and session are stored before onConnected is posted, so the main thread
        // finds them set when it runs.
        manager.hostAddress = address;
        CameraSession2 session = new CameraSession2(manager, transport, legacy);
        manager.ptpSession = session;
        manager.mainHandler.post(() -> manager.onConnected(sink, transport.getServerName(), legacy));
        // The session's connection work runs on this worker thread after the post, not on the main
        // thread.
        session.connect(false, sink, true);
    }
}
