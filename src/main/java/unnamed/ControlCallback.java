/*
 * Clears controls.dofPreviewActive only when the response code equals 8193; any other code leaves
 * the flag as it was, so a refused reset keeps the preview marked as active.
 */
package unnamed;

/**
 * Answer of the Canon depth-of-field preview reset: the preview is off.
 */
public final class ControlCallback implements CameraEventListener {
    public final CanonShootingControls controls;
    public final byte kind;

    public ControlCallback(CanonShootingControls controls, byte kind) {
        this.controls = controls;
        this.kind = kind;
    }

    @Override
    public final void onResponse(short code) {
        if (code == 8193) {
            controls.dofPreviewActive = false;
        }
    }
}
