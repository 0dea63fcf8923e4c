/*
 * Runs an update-state request in two layers. The outer task binds a service connection, runs the
 * inner task on the same thread and unbinds afterwards. The inner task fails its source with an
 * UpdateException carrying -9, which completes the UpdateTask a listener waits on.
 */
package unnamed;

/**
 * A request for the update state of the app. The outer task (built with the connection) binds the
 * store's service and then runs the inner one. This app holds no client of the store's update
 * protocol, so the inner request ends with error -9 (API not available).
 */
public final class UpdateRequestTask implements Runnable {
    public final AppUpdateService service;
    public final ServiceConnectionManager connection;
    public final UpdateTaskSource source;
    public final String packageName;
    public final UpdateRequestTask inner;

    public UpdateRequestTask(AppUpdateService service, UpdateTaskSource source, String packageName, UpdateTaskSource unused) {
        this.service = service;
        this.connection = null;
        this.source = source;
        this.packageName = packageName;
        this.inner = null;
    }

    public UpdateRequestTask(ServiceConnectionManager connection, UpdateTaskSource source, UpdateTaskSource unused, UpdateRequestTask inner) {
        this.service = null;
        this.connection = connection;
        this.source = source;
        this.packageName = null;
        this.inner = inner;
    }

    @Override
    public void run() {
        if (inner != null) {
            // When binding fails, the inner request never runs and the outer source is failed
            // directly; unbind is called only after a bind that succeeded.
            if (!connection.bind()) {
                AppUpdateService.logger.info("bindService failed");
                source.setException(new UpdateException(-9));
                return;
            }
            inner.run();
            connection.unbind();
            return;
        }
        // The inner path writes the code to the log and to its source.
        AppUpdateService.logger.info("onError(%d)", -9);
        source.setException(new UpdateException(-9));
    }
}
