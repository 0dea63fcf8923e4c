/*
 * Handler subclass whose constructors pass the looper and callback through to Handler; the
 * no-argument constructor uses Handler's default constructor, which binds to the calling thread's
 * looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler extends Handler {
    public MainThreadHandler(Looper looper, byte hack) {
        super(looper);
        Looper.getMainLooper();
    }

    public MainThreadHandler() {

    }

    public MainThreadHandler(Looper looper) {
        super(looper);
    }

    public MainThreadHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }
}
