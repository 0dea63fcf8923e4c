/*
 * Adds nothing to Handler: the Looper passed to the constructor decides which thread runs its
 * messages.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the manager's dispatcher thread, where all camera I/O runs. It also backs the
 * Messenger given to the download service.
 */
public final class DispatcherHandler extends Handler {
    public DispatcherHandler(Looper looper) {
        super(looper);
    }
}
