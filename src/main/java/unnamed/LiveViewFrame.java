package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * One live-view request: who wants the frame and at what size. The decoded frame is handed to
 * the listener on the main thread.
 */
public final class LiveViewFrame {
    public final LiveViewListener listener;
    public final int width;
    public final int height;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public LiveViewFrame(LiveViewListener listener, int width, int height) {
        this.listener = listener;
        this.width = width;
        this.height = height;
    }

    public boolean isActive() {
        return listener.isLiveViewEnabled();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** data is null when no frame could be read. */
    public void setImage(LiveViewData data) {
        handler.post(() -> listener.onLiveViewFrame(data));
    }
}
