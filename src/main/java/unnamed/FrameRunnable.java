package unnamed;

/**
 * Posted by LiveViewHandler after each frame: asks for the next one. While live view is switched
 * off on the screen, an empty frame keeps the poll going at its slow rate.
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
        if (handler.isLiveViewEnabled() && handler.isCameraReady()) {
            handler.activity.requestFrame();
        } else {
            handler.onLiveViewFrame(null);
        }
    }
}
