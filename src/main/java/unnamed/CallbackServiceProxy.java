/*
 * Proxy that binds CallbackService to an IBinder and adds no transactions of its own.
 */
package unnamed;

import android.os.IBinder;

public final class CallbackServiceProxy extends BinderBase implements CallbackService {
    public CallbackServiceProxy(IBinder iBinder, String str, byte b) {
        super(iBinder, str, b);
    }
}
