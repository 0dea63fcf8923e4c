/*
 * One Runnable type whose kind picks both the action and how target is cast, so target must match
 * the kind or run throws ClassCastException. Each bulb case restores a saved value on the camera,
 * makes the controls usable again and runs any pending follow-up at most once.
 */
package unnamed;

import java.util.concurrent.Callable;

/**
 * Delayed end steps, chosen by kind: 12 frees a FilterRenderer's filter on the GL thread; 15, 16,
 * 17 and 18 end a timed (bulb) exposure of the Canon, Nikon, older Nikon and Sony controls. Built
 * from a Callable it just calls it.
 */
public final class DelayedTask implements Runnable {
    public final Object target;
    public final byte kind;

    public DelayedTask(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    public DelayedTask(Callable callable) {
        this(callable, (byte) -1);
    }

    @Override
    public final void run() {
        switch (kind) {
            // Exceptions from the callable go to ControlMessage.handle instead of escaping, so the
            // thread that posted this task keeps running.
            case -1:
                try {
                    ((Callable) target).call();
                } catch (Exception e) {
                    ControlMessage.handle(e);
                }
                return;
            case 12:
                ((FilterRenderer) target).destroyFilter();
                return;
            case 15: {
                // Canon: the held release ends, the saved shutter speed comes back.
                CanonShootingControls controls = (CanonShootingControls) target;
                CameraDownloadManager camera = controls.camera;
                // Without a connected camera nothing is restored, and the pending capture stays
                // queued.
                if (camera == null || !camera.connected) {
                    return;
                }
                controls.stopHoldCapture(null);
                // The field is cleared before postCaptureAction, so a capture queued during that
                // call is kept rather than wiped.
                LiveViewUpdater next = controls.pendingCapture;
                controls.pendingCapture = null;
                controls.postCaptureAction(next);
                camera.selectChoice((short) -12030, controls.selectedExposureMode, null);
                return;
            }
            case 16:
            case 17: {
                // Nikon: the bulb ends, the shutter speed saved before it comes back.
                NikonShootingSettings settings = (NikonShootingSettings) target;
                CameraDownloadManager camera = settings.camera;
                if (camera == null || !camera.connected) {
                    return;
                }
                // The end command is sent only while a bulb is still running and the body supports
                // it. Otherwise only the restore happens.
                if (settings.bulbActive && settings.isTerminateCaptureSupported()) {
                    camera.postRange((short) -28148, 0, 0, null, false);
                }
                // Cleared before the restore, so running this again does not send the end command
                // a second time.
                settings.bulbActive = false;
                camera.selectChoice(settings.getFormatCode(), settings.savedAperture, null);
                if (settings.settings != null) {
                    settings.settings.setControlsEnabled(true);
                    settings.settings.setShutterEnabled(true);
                    settings.settings.stopBulbIndicator();
                }
                LiveViewUpdater next = settings.pendingCallback;
                settings.pendingCallback = null;
                if (next != null) {
                    next.run();
                }
                return;
            }
            case 18: {
                // Sony: the saved shutter speed comes back and the controls are usable again.
                LiveViewPresenter presenter = (LiveViewPresenter) target;
                // Unlike the Canon and Nikon cases, a disconnected camera does not stop the rest:
                // restoring is cleared and the controls come back either way.
                presenter.restoring = false;
                if (presenter.camera != null && presenter.camera.connected) {
                    presenter.camera.selectChoice((short) -11763, presenter.savedValue, null);
                }
                if (presenter.callback != null) {
                    presenter.callback.setControlsVisible(true);
                    presenter.callback.setControlsEnabled(true);
                }
                // Taken and cleared before it runs, so it runs once even if it posts another end
                // step.
                LiveViewUpdater next = presenter.pending;
                presenter.pending = null;
                if (next != null) {
                    next.run();
                }
                return;
            }
            default:
                // Other kinds (e.g. 1 of the Bluetooth monitor) belong to their callers' areas.
                return;
        }
    }
}
