/*
 * Restores an HTTP camera after a bulb exposure ends. It clears both exposure flags and reselects
 * the saved shutter option when one was changed. It then notifies the callback, and runs and
 * clears the follow-up task that BulbTask stored in savedValue.
 */
package unnamed;

/**
 * Answer of the end of a bulb exposure on an HTTP camera: the shutter speed chosen before the bulb
 * comes back, the screen is told, and the follow-up runs.
 */
public final class BulbStopCallback implements CameraEventListener {
    public final ExposureControl control;
    public final byte kind;

    public BulbStopCallback(ExposureControl control, byte kind) {
        this.control = control;
        this.kind = kind;
    }

    @Override
    public final void onResponse(short code) {
        ExposureControl control = this.control;
        // A bulb by the shutter button (state without status) has no saved shutter speed: BULB stays.
        boolean timed = control.status || !control.state;
        // Both flags are cleared before any callback runs, so a follow-up started from savedValue
        // sees an idle control.
        control.status = false;
        control.state = false;
        if (timed && control.camera != null && control.camera.connected) {
            // Choice 3 is written back with the value kept in control.option. Nothing is sent to a
            // missing or disconnected camera.
            control.camera.selectChoice((short) 3, control.option, null);
        }
        if (control.callback != null) {
            control.callback.onBulbStopped();
        }
        LiveViewUpdater next = control.savedValue;
        // savedValue is cleared before the task runs, so the task can store a new follow-up
        // without it being wiped.
        control.savedValue = null;
        if (next != null) {
            next.run();
        }
    }
}
