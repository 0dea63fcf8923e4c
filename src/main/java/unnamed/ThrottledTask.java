/*
 * Checks the manager's running flag when it runs, then posts the request to the camera handler; a
 * stopped or missing manager drops the request.
 */
package unnamed;

/**
 * Runs a frame request on the camera thread once the throttle lets it through, if the session
 * still runs.
 */
public final class ThrottledTask implements Runnable {
    public final LiveViewImageLoader loader;
    public final FrameRequestTask request;
    public final byte kind;

    public ThrottledTask(LiveViewImageLoader loader, FrameRequestTask request, byte kind) {
        this.loader = loader;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Read once into a local, so the null check and the post use the same manager.
        CameraDownloadManager manager = loader.manager;
        if (manager != null && manager.running) {
            manager.cameraHandler.post(request);
        }
    }
}
