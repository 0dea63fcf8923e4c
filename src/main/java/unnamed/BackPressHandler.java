/*
 * Decides on each back press, by kind, whether to close the image viewer with its result or to
 * hand the press to the photo booth.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;
import com.ralrovik.cameraconnectcast.PhotoBoothActivity;

/**
 * Back handling of the viewer (kind 2: close and hand the position back to the grid) and of the
 * photo booth (kind 4: stop the countdown, then leave).
 */
public final class BackPressHandler extends OnBackPressedCallback {
    public final Object target;
    public final byte kind;

    public BackPressHandler(Object target, byte kind) {
        // Enabled from construction, so it takes back presses as soon as it is added to a
        // dispatcher.
        super(true);
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        // Any kind other than 2 takes the booth path, not only kind 4.
        switch (kind) {
            case 2:
                ((ImageViewerActivity) target).finishWithResult();
                return;
            default:
                // The booth's onBackPressed passes the press on to the dispatcher again; with this
                // callback disabled it falls through to finishing the activity.
                setEnabled(false);
                ((PhotoBoothActivity) target).onBackRequested();
                return;
        }
    }
}
