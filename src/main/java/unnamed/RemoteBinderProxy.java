/*
 * Binder proxy for RemoteCallback that adds no methods; it passes the binder, interface name and
 * byte unchanged to BinderBase.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteBinderProxy extends BinderBase implements RemoteCallback {
    public RemoteBinderProxy(IBinder iBinder, String iBinderName, byte aByte) {
        super(iBinder, iBinderName, aByte);
    }
}
