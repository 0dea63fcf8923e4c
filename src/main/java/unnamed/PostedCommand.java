/*
 * A runnable that carries one response code to a handler chosen by kind.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

/**
 * Carries a camera response code. Kind 9 runs on the dispatcher and re-reads the description of
 * property code; every other kind tells the listeners on the main thread that a command failed
 * with that response (the kind only records which call failed).
 */
public final class PostedCommand implements Runnable {
    public final CameraDownloadManager manager;
    public final short code;
    public final byte kind;

    public PostedCommand(CameraDownloadManager manager, short code, byte kind) {
        this.manager = manager;
        this.code = code;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 9) {
            // The description is read inline on the current thread, with null as the third
            // argument.
            new PropertyDescRunnable(manager, code, null).run();
            return;
        }
        // Iterates over a copy of listeners, so a listener can add or remove listeners during
        // onCode without a ConcurrentModificationException.
        for (Iterator iterator = new Vector<>(manager.listeners).iterator(); iterator.hasNext();) {
            ((DeviceEventListener) iterator.next()).onCode(code);
        }
    }
}
