/*
 * Reposts the ticker on the activity's handler after each step's answer, whatever its code.
 */
package unnamed;

/**
 * The answer to a focus step between two pictures of a focus bracketing: the next picture and
 * countdown (the ticker) follow while the series still runs.
 */
public final class FocusStepListener implements CameraEventListener {
    public final LiveViewTicker next;

    public FocusStepListener(LiveViewTicker next) {
        this.next = next;
    }

    @Override
    public void onResponse(short code) {
        // Once interval mode is off, the chain of steps stops here.
        if (next.activity.intervalActive) {
            next.activity.handler.post(next);
        }
    }
}
