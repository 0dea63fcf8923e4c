/*
 * Main-thread follow-up for one handle after a step failed, chosen by the kind byte: 0 completes
 * the preview request, 10 reports the refresh error and any other kind drops the handle's info.
 */
package unnamed;

/**
 * Main-thread answer to a failed step for one handle: 0 ends its preview request, 5 to 7 drop a
 * handle whose info could not be read, 10 reports a failed info refresh.
 */
public final class HandleStatusRunnable implements Runnable {
    public final CameraDownloadManager manager;
    public final int handle;
    public final byte kind;

    public HandleStatusRunnable(CameraDownloadManager manager, int handle, byte kind) {
        this.manager = manager;
        this.handle = handle;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                manager.onPreviewDone(handle);
                return;
            case 10:
                manager.reportEvent("ReceiveDataException", "refreshObjectInfo");
                return;
            // Every kind other than 0 and 10 lands here, not only 5 to 7.
            default:
                manager.onObjectInfoFailed(handle);
                return;
        }
    }
}
