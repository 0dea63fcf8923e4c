/*
 * The response code is never examined. Kind 1 clears busy before the task runs, so the task
 * already sees the presenter as not busy.
 */
package unnamed;

/**
 * Answer of a Sony button command: runs the task. Kind 1 also ends the busy state that
 * runAfterLock set.
 */
public final class DeviceCallback implements CameraEventListener {
    public final LiveViewPresenter presenter;
    public final Runnable task;
    public final byte kind;

    public DeviceCallback(LiveViewPresenter presenter, Runnable task, byte kind) {
        this.presenter = presenter;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void onResponse(short code) {
        if (kind == 1) {
            presenter.busy = false;
        }
        if (task != null) {
            task.run();
        }
    }
}
