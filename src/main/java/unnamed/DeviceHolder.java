/*
 * The response code is never examined. For kind 1 the task is passed on inside a kind-0
 * DeviceCallback, so it runs after the second answer and busy is left untouched. With no connected
 * camera the chain stops and the task runs at once.
 */
package unnamed;

/**
 * Answer of a Sony half press (S1). Kind 1 presses (pressed) or releases the full press (S2) next
 * and then runs the task; kind 0 runs the task at once.
 */
public final class DeviceHolder implements CameraEventListener {
    public final LiveViewPresenter presenter;
    public final boolean pressed;
    public final Runnable task;
    public final byte kind;

    public DeviceHolder(LiveViewPresenter presenter, boolean pressed, Runnable task, byte kind) {
        this.presenter = presenter;
        this.pressed = pressed;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void onResponse(short code) {
        if (kind == 1 && presenter.camera != null && presenter.camera.connected) {
            presenter.startCommand(-11582, pressed, new DeviceCallback(presenter, task, (byte) 0));
            return;
        }
        if (task != null) {
            task.run();
        }
    }
}
