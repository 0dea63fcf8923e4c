/*
 * Runnable that reports a failed attempt. Every kind makes the same call, onConnectFailed with an
 * empty message. A null sink turns the run into a no-op.
 */
package unnamed;

/**
 * Tells the connect screen on the main thread that a connection attempt failed: kind 0 the camera
 * did not accept the session, kind 1 the connection broke while setting up, kind 2 the session
 * could not be opened.
 */
public final class ErrorTask implements Runnable {
    public final ErrorSink sink;
    public final byte kind;

    public ErrorTask(ErrorSink sink, byte kind) {
        this.sink = sink;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (sink != null) {
            sink.onConnectFailed("");
        }
    }
}
