/*
 * Shooting-settings variant that delays its camera work. The event, post and reset entry points
 * post a camera refresh when the callback is active, then schedule the real step on the handler
 * one second later. onSetup, when bulbActive is set, cancels the delayed pendingCallback2, runs it
 * at once and updates the callback. onDeferredAction clears the pending flag and notifies the
 * callback.
 */
package unnamed;

public final class PendingActionFragment extends NikonShootingSettings {
    public DelayedTask pendingCallback2;
    /**
     * Skips the property refresh after the deferred capture.
     */
    public boolean suppressed;

    public PendingActionFragment(AppContext eosLiveViewerApplication, ShootingSettings liveViewFragment, CameraDownloadManager nikonCameraControlModel) {
        super(eosLiveViewerApplication, liveViewFragment, nikonCameraControlModel);
    }

    @Override
    public final void onSetup() {
        DelayedTask delayedTask = pendingCallback2;
        if (!bulbActive) {
            return;
        }
        // Removing the task from the handler before calling run() directly means it runs now and
        // not a second time from the queue.
        handler.removeCallbacks(delayedTask);
        pendingCallback = null;
        delayedTask.run();
        callback.update();
    }

    @Override
    public final void onEvent(int i, LiveViewUpdater liveViewUpdater) {
        // The current property value for the format code is saved before selectChoice with -1 is
        // issued.
        savedAperture = camera.getPropertyCurrent(getFormatCode());
        if (callback.isActive()) {
            camera.postRefresh(false);
        }
        camera.selectChoice(getFormatCode(), -1, null);
        // The captured updater and index go to DispatchRunnable2 code 11, which runs one second
        // later.
        handler.postDelayed(new DispatchRunnable2(this, liveViewUpdater, i, (byte) 11), 1000L);
    }

    @Override
    public final void postTask(Runnable runnable) {
        // The caller's runnable is wrapped twice, in a CallbackPoster with code 9 and then in a
        // CaptureAnswerListener, before it is scheduled.
        CaptureAnswerListener answerListener = new CaptureAnswerListener(this, new CallbackPoster(this, runnable, (byte) 9, false));
        CameraDownloadManager currentCamera = this.camera;
        // With no camera, or a disconnected one, nothing is scheduled and the runnable never runs.
        if (currentCamera != null && currentCamera.connected) {
            if (callback.isActive()) {
                this.camera.postRefresh(false);
            }
            handler.postDelayed(new DispatchTask3(this, answerListener, (byte) 1), 1000L);
        }
    }

    public final void onDeferredAction() {
        pending = false;
        // Unlike the other entry points, this one checks callback for null before using it.
        if (callback != null) {
            callback.update();
        }
    }

    @Override
    public final void onReset() {
        if (callback.isActive()) {
            camera.postRefresh(false);
        }
        handler.postDelayed(new DeferredAction3(this, (byte) 0), 1000L);
    }
}
