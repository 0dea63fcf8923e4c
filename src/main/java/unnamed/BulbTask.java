/*
 * Chains the answer to an exposure start to its timing. For kind 0 it only schedules the task on
 * the Canon controls' handler. For kind 1, a failed answer rolls back through BulbStopCallback at
 * once. Otherwise it marks the bulb running, stores the follow-up for BulbStopCallback to run
 * later, and schedules pendingTask to end the exposure.
 */
package unnamed;

/**
 * Answer of the start of a timed exposure. Kind 0 (Canon): the task runs after the exposure
 * time. Kind 1 (HTTP camera): the bulb runs for the given seconds, then CleanupTask 5 ends it.
 */
public final class BulbTask implements CameraEventListener {
    /**
     * Held as Object because the two constructors take different control types; kind decides which
     * cast onResponse uses.
     */
    public final Object controls;
    public final Runnable task;
    /**
     * Milliseconds for kind 0 and seconds for kind 1, which are multiplied by 1000 when posted.
     */
    public final int time;
    public final byte kind;

    public BulbTask(CanonShootingControls controls, Runnable task, int delay, byte kind) {
        this.controls = controls;
        this.task = task;
        this.time = delay;
        this.kind = kind;
    }

    public BulbTask(ExposureControl controls, LiveViewUpdater task, int seconds, byte kind) {
        this.controls = controls;
        this.task = task;
        this.time = seconds;
        this.kind = kind;
    }

    @Override
    public final void onResponse(short code) {
        if (kind == 0) {
            CanonShootingControls canon = (CanonShootingControls) controls;
            if (task != null) {
                // The delay is used as milliseconds, and the answer code is not checked on this
                // path.
                canon.handler.postDelayed(task, time);
            }
            return;
        }
        ExposureControl control = (ExposureControl) controls;
        // Any answer other than 8193 counts as a failed start.
        if (code != 8193) {
            // the bulb did not start: put the shutter speed back at once
            new BulbStopCallback(control, (byte) 1).onResponse(code);
            return;
        }
        // status set means a saved shutter speed exists, so BulbStopCallback will restore it.
        control.status = true;
        control.savedValue = (LiveViewUpdater) task;
        if (control.callback != null) {
            control.callback.startBulbIndicator();
        }
        // For example, a time of 30 posts pendingTask 30000 ms later. The long multiply keeps very
        // long exposures from overflowing int.
        control.handler.postDelayed(control.pendingTask, time * 1000L);
    }
}
