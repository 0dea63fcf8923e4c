/*
 * Forwards a frame request's response code to an optional listener; loader and kind are stored but
 * not read here.
 */
package unnamed;

/**
 * Answer of a frame request: passed on to the listener of requestFrame.
 */
public final class FrameListenerAdapter implements CameraEventListener {
    public final LiveViewImageLoader loader;
    public final CameraEventListener listener;
    public final byte kind;

    public FrameListenerAdapter(LiveViewImageLoader loader, CameraEventListener listener, byte kind) {
        this.loader = loader;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void onResponse(short code) {
        // With no listener, the response code is dropped.
        if (listener != null) {
            listener.onResponse(code);
        }
    }
}
