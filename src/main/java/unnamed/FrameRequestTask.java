/*
 * Runs one frame request through the loader, and the adapter receives its answer.
 */
package unnamed;

/**
 * Asks the camera for one frame with its image.
 */
public final class FrameRequestTask implements Runnable {
    public final LiveViewImageLoader loader;
    public final FrameListenerAdapter callback;
    public final byte kind;

    public FrameRequestTask(LiveViewImageLoader loader, FrameListenerAdapter callback, byte kind) {
        this.loader = loader;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Both arguments are fixed, so every run makes the same request.
        loader.sendFrameRequest(1, true, callback);
    }
}
