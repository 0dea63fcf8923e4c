/*
 * Asks for the next live-view frame unless the activity is finishing or live view has stopped.
 */
package unnamed;

/**
 * Kind 0 is posted by LiveViewHandler after each frame: asks for the next one. Kind 1 is the
 * watchdog of a request that got no answer: it asks again. While live view is switched off on the
 * screen, an empty frame keeps the poll going at its slow rate.
 */
public final class FrameRunnable implements Runnable {
    public final LiveViewHandler handler;
    public final byte kind;

    public FrameRunnable(LiveViewHandler handler, byte kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public final void run() {
        LiveViewHandler handler = this.handler;
        if (handler.activity.isFinishing() || !handler.activity.liveViewRunning) {
            return;
        }
        // Kind 0 clears the pending flag. A watchdog that finds the flag already clear knows the
        // frame arrived and does nothing.
        if (kind == 0) {
            handler.activity.frameRequested = false;
        } else if (!handler.activity.frameRequested) {
            return;
        }
        // While live view is hidden, a null frame goes through the handler instead of a camera
        // request.
        if (handler.isLiveViewEnabled()) {
            handler.activity.requestFrame();
        } else {
            handler.onLiveViewFrame(null);
        }
    }
}
