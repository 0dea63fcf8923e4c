/*
 * Answers callbacks for a screen chosen by kind, with target cast to the type that kind expects.
 * Bitmap answers act only for kind 22, and every command response is ignored whatever the kind.
 */
package unnamed;

import android.graphics.Bitmap;

import com.ralrovik.cameraconnectcast.PartymodeActivity;

/**
 * Answers to a screen's requests. Kind 22: party mode puts the shown shot's full image back after
 * its views were rebuilt. Kind 17: the answer to a live view setting is not acted on.
 */
public final class PresenterAction implements BitmapCallback, CameraEventListener {
    public final Object target;
    public final byte kind;

    public PresenterAction(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    /** The route provider watcher's listener for one provider (kind 0). */
    public PresenterAction(CameraSession2 watcher, RouteProvider provider) {
        // The provider argument is not kept; only the watcher is stored, as kind 0.
        this(watcher, (byte) 0);
    }

    @Override
    public void onBitmap(int handle, Bitmap bitmap) {
        if (kind == 22) {
            PartymodeActivity activity = (PartymodeActivity) target;
            // Skipped when the image failed to load or the activity has no image view, which
            // leaves the start text visible.
            if (bitmap != null && activity.currentImage != null) {
                activity.currentImage.setImageBitmap(bitmap);
                activity.startText.setVisibility(android.view.View.GONE);
            }
        }
    }

    @Override
    public void onResponse(short code) {
    }
}
