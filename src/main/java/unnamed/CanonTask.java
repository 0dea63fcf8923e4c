/*
 * A Runnable posted with the controls and a kind. When it runs, it does nothing unless the
 * controls' camera is still set and connected. It then branches on kind: it refreshes live view,
 * marks the lens locked and sends a choice, or resets and updates the capture callback.
 */
package unnamed;

/**
 * Delayed steps of the Canon controls, chosen by kind: 1 after live view started, 4 after the zoom
 * left the first level with the lens locked, 0, 2 and 3 after a release action.
 */
public final class CanonTask implements Runnable {
    public final CanonShootingControls controls;
    public final byte kind;

    public CanonTask(CanonShootingControls controls, byte kind) {
        this.controls = controls;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CanonShootingControls controls = this.controls;
        CameraDownloadManager camera = controls.camera;
        // The task runs later than it was posted, so the camera may have been cleared or
        // disconnected in the meantime. In that case the step is dropped.
        if (camera == null || !camera.connected) {
            return;
        }
        switch (kind) {
            case 1:
                controls.refreshLiveView();
                return;
            case 4:
                // the lens lock would stop the zoomed view: release it as the constructor does
                controls.lensLocked = true;
                // Sent with a null callback, so nothing here waits for the camera's answer.
                camera.selectChoice((short) -11831, 0, null);
                return;
            default:
                // The default branch covers kinds 0, 2, 3 and any other value. A missing callback
                // makes it do nothing.
                if (controls.callback != null) {
                    controls.callback.resetCapture();
                    controls.callback.update();
                }
                return;
        }
    }
}
