/*
 * Writes only a debug log line naming its kind and has no other effect.
 */
package unnamed;

/**
 * Posted after the Sony controls took the capture lock; the press itself follows in onCreate's
 * chain, so nothing is left to do here but to mark the step in the log.
 */
public final class ReleaseTask implements Runnable {
    public final byte kind;

    public ReleaseTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        android.util.Log.d("Lv-Sony", "release step " + kind);
    }
}
