/*
 * Deferred command that stores a code, two integer parameters, a callback and a flag. When run, it
 * passes them to the owner's sendCommand, with the two integers packed into a two-element array in
 * left, top order.
 */
package unnamed;

public final class LayoutTask implements Runnable {
    public final CameraDownloadManager owner;
    public final short code;
    public final int left;
    public final int top;
    public final CameraEventListener callback;
    public final boolean flag;

    public LayoutTask(CameraDownloadManager cameraDownloadManager, short commandCode, int param1, int param2, CameraEventListener commandCallback, boolean requiresServerMode) {
        this.owner = cameraDownloadManager;
        this.code = commandCode;
        this.left = param1;
        this.top = param2;
        this.callback = commandCallback;
        this.flag = requiresServerMode;
    }

    @Override
    public final void run() {
        this.owner.sendCommand(this.code, new int[]{this.left, this.top}, this.callback, this.flag);
    }
}
