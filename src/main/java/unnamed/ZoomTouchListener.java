/*
 * Turns press and release of a zoom button into flag callbacks posted to the connected camera.
 * Kind 0 posts 11 on press and 12 on release; kind 1 posts 13 and 14. Only the press is logged.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Zoom buttons of an HTTP camera: zooming runs while the button is held, in (kind 0) or out
 * (kind 1).
 */
public final class ZoomTouchListener implements View.OnTouchListener {
    public final ExposureControl control;
    public final byte kind;

    public ZoomTouchListener(ExposureControl control, byte kind) {
        this.control = control;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        CameraDownloadManager camera = control.camera;
        if (camera == null || !camera.connected) {
            // False is returned in every case, so the view's own press and click handling still
            // runs.
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            camera.postFlagCallback((short) (kind == 0 ? 11 : 13), null, true);
            control.logPair("zoom", kind == 0 ? "in" : "out");
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            camera.postFlagCallback((short) (kind == 0 ? 12 : 14), null, true);
        }
        return false;
    }
}
