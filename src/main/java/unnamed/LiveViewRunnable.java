package unnamed;

/**
 * Reads one live-view image from the camera on the dispatcher thread (kind 2) and has the driver
 * decode it for the frame. A failed read still answers the frame, with no data.
 */
public final class LiveViewRunnable implements Runnable {
    public final CameraDownloadManager manager;
    public final LiveViewFrame frame;
    public final byte kind;

    public LiveViewRunnable(CameraDownloadManager manager, LiveViewFrame frame, byte kind) {
        this.manager = manager;
        this.frame = frame;
        this.kind = kind;
    }

    @Override
    public void run() {
        CameraDownloadManager manager = this.manager;
        RemoteDeviceInterface session = manager.ptpSession;
        if (session == null || !session.isReady()) {
            return;
        }
        byte[] data = null;
        try {
            data = session.readAll();
        } catch (CameraIoException | CameraRuntimeException e) {
            manager.reportEvent("Exception", "liveview:" + e.getMessage());
            manager.eventLoopRunning = false;
            manager.closeSession(false);
            return;
        } catch (ErrorCodeException e) {
            // The camera is not ready for a frame yet; the frame is answered without data.
        }
        manager.onLiveViewData(data, frame);
    }
}
