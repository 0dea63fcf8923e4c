/*
 * Bridge that UpdateTask calls on the main thread once it completes; it passes the finished task
 * straight to UpdateChecker.onResult.
 */
package unnamed;

/**
 * Hands the finished update check to its checker.
 */
public final class UpdateResultListener {
    public final UpdateChecker checker;
    public final byte kind;

    public UpdateResultListener(UpdateChecker checker, byte kind) {
        this.checker = checker;
        this.kind = kind;
    }

    public void onComplete(UpdateTask task) {
        checker.onResult(task);
    }
}
