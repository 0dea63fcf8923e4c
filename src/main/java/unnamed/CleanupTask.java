/*
 * Casts target according to kind, and each branch acts only while the relevant camera is still
 * present and connected, because the task may run after the link has dropped. Kind 3 also requires
 * a poll callback that asks for polling. Kind 5 also requires the control's status flag.
 */
package unnamed;

/**
 * Follow-up steps posted after a camera action, chosen by kind: 1 and 4 put a Nikon body back to
 * single autofocus before its live view zooms in, 3 polls an older Nikon again after a capture,
 * 5 ends a timed bulb of an HTTP camera.
 */
public final class CleanupTask implements Runnable {
    public final Object target;
    public final byte kind;

    public CleanupTask(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
            case 4: {
                NikonShootingSettings settings = (NikonShootingSettings) target;
                CameraDownloadManager camera = settings.camera;
                // Kinds 1 and 4 share this branch. The property code comes from getApertureCode,
                // and the choice is sent with no callback.
                if (camera != null && camera.connected) {
                    // focus mode AF-S
                    camera.selectChoice(settings.getApertureCode(), 32784, null);
                }
                return;
            }
            case 3: {
                // For kind 3, target is a CallbackPoster whose owner must be a
                // PendingActionFragment.
                PendingActionFragment fragment = (PendingActionFragment) ((CallbackPoster) target).owner;
                // Polls only when the fragment still has a connected camera and a callback, and
                // that callback's shouldPoll returns true.
                if (fragment.camera != null && fragment.camera.connected && fragment.callback != null && fragment.callback.shouldPoll()) {
                    fragment.refreshLiveView();
                }
                return;
            }
            case 5: {
                ExposureControl control = (ExposureControl) target;
                CameraDownloadManager camera = control.camera;
                if (camera != null && camera.connected && control.status) {
                    // The stop is sent as a flag callback built with BulbStopCallback of kind 1,
                    // which gets the answer.
                    camera.postFlagCallback((short) 16, new BulbStopCallback(control, (byte) 1), true);
                }
                return;
            }
            default:
                // Other kinds (photo booth, purchase, HTTP pool, Bluetooth) belong to their callers' areas.
                return;
        }
    }
}
