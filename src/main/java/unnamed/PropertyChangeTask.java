/*
 * Sets the model's format-code property to value on the camera. Unless this is already the
 * restoring step, it then queues a follow-up that sets restore. The follow-up uses kind 2, so the
 * chain stops after one restore. Nothing is sent while the camera is missing or disconnected, and
 * in that case the restore step is dropped as well.
 */
package unnamed;

/**
 * Exposure bracketing of CameraModel.stepOption: after the first picture the second value is set
 * and taken (kinds 0, 1), then the value from before comes back (kind 2).
 */
public final class PropertyChangeTask implements Runnable {
    public final CameraModel model;
    public final int value;
    public final int restore;
    public final byte kind;

    public PropertyChangeTask(CameraModel model, int value, int restore, byte kind) {
        this.model = model;
        this.value = value;
        this.restore = restore;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CameraDownloadManager camera = model.camera;
        if (camera == null || !camera.connected) {
            return;
        }
        camera.selectChoice(model.getFormatCode(), value, null);
        if (kind != 2) {
            // The restore value is passed as both value and restore, and kind 2 keeps this
            // follow-up from queueing another.
            model.postTask(new PropertyChangeTask(model, restore, restore, (byte) 2));
        }
    }
}
