package unnamed;

import android.os.SystemClock;

import java.util.Objects;

/**
 * {@link #run()} calls {@link #execute()} unless the host is cancelled; a failure is reported to the host.
 * <p>
 * {@link #onCleanup()} runs when the host is cancelled or execution fails.
 */
public abstract class TimedTask implements Runnable {
    public final MeasurementHost request;
    public final long createdAt;
    public final long startElapsed;
    public final boolean silent;

    /**
     * The flag is kept as silent and handed to the host's report; it does not make run() rethrow.
     */
    public TimedTask(MeasurementHost mainCallback, boolean throwExceptions) {
        Objects.requireNonNull(mainCallback);
        request = mainCallback;
        // createdAt follows wall-clock changes; startElapsed is monotonic and keeps counting
        // through deep sleep.
        createdAt = System.currentTimeMillis();
        startElapsed = SystemClock.elapsedRealtime();
        silent = throwExceptions;
    }

    public void onCleanup() {}

    @Override
    public final void run() {
        MeasurementHost requestState = request;
        if (requestState.cancelled) {
            onCleanup();
            return;
        }
        // Only Exception is caught; Errors propagate. onCleanup is not called after a successful
        // execute.
        try {
            execute();
        } catch (Exception e) {
            requestState.report(e, false, this.silent);
            onCleanup();
        }
    }

    public abstract void execute();
}
