/*
 * Final binder wrapper that passes the proxy, the descriptor and the byte flag unchanged to
 * BinderBase.
 */
package unnamed;

import android.os.IBinder;

public final class BinderSessionProxy extends BinderBase {
    public BinderSessionProxy(IBinder proxy, String descriptor, byte hack) {
        super(proxy, descriptor, hack);
    }
}
