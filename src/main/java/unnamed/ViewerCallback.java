/*
 * Cancel flag polled by a histogram computation: get stays true only while the viewer is neither
 * finishing nor destroyed, so the work stops once the screen goes away.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;

/**
 * Lets a histogram computation for the viewer run while the viewer is alive (kind 0 thumbnail,
 * kind 1 full image).
 */
public final class ViewerCallback implements CancelFlag {
    public final ImageViewerActivity activity;
    public final byte kind;

    public ViewerCallback(ImageViewerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean get() {
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
