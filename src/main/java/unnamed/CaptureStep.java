/*
 * Does nothing but write a debug log line naming its kind. Any continuation of the sequence
 * happens outside this class.
 */
package unnamed;

/**
 * Marks a step of a Canon release sequence as done (prepare, hold start, hold stop); the
 * sequence goes on through runThrottled.
 */
public final class CaptureStep implements Runnable {
    public final byte kind;

    public CaptureStep(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        android.util.Log.d("Lv-Canon", "capture step " + kind + " done");
    }
}
