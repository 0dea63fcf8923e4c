/*
 * A BaseDispatcher whose dispatch and isDispatchNeeded overrides are empty, so commands handed to
 * it are not run here; the constructor forwards all of its arguments to BaseDispatcher.
 */
package unnamed;

public final class ExecutorDispatcher extends BaseDispatcher {

    @Override
    public final void dispatch(Runnable command) {}

    @Override
    public final void isDispatchNeeded(DispatchAction block) {}

    public ExecutorDispatcher(AppContext context, ShootingSettings settings, CameraDownloadManager manager, byte mode) {
        super(context, settings, manager, mode);
    }
}
