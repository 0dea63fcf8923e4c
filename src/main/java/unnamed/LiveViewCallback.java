/*
 * A ShootingSettings for the photo booth that adds no methods of its own and only keeps the
 * activity.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.PhotoBoothActivity;

/**
 * What the camera model reports back to the photo booth; the booth shows no shooting settings, so
 * these reports need no action.
 */
public final class LiveViewCallback implements ShootingSettings {
    public final PhotoBoothActivity activity;

    public LiveViewCallback(PhotoBoothActivity activity) {
        this.activity = activity;
    }
}
