/*
 * Drives the depth-of-field preview from one button's touches. Pressing down asks the controls to
 * start it through onResult(true, null), and lifting or cancelling asks them to stop through
 * onResult(false, null). Nothing is sent while no camera is connected.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * The Canon depth-of-field preview runs while its button is held.
 */
public final class DofPreviewTouchListener implements View.OnTouchListener {
    public final CanonShootingControls controls;
    public final byte kind;

    public DofPreviewTouchListener(CanonShootingControls controls, byte kind) {
        this.controls = controls;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        CameraDownloadManager camera = controls.camera;
        if (camera == null || !camera.connected) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            controls.onResult(true, null);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            controls.onResult(false, null);
        }
        // The touch is always left unconsumed, so the view's own onTouchEvent still runs after
        // this listener.
        return false;
    }
}
