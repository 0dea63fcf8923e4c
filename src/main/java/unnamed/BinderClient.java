/*
 * Wraps an IBinder and descriptor, adding nothing beyond BinderBase.
 */
package unnamed;

import android.os.IBinder;

public final class BinderClient extends BinderBase implements RemoteService {
    public BinderClient(IBinder iBinder, String descriptor, byte b) {
        super(iBinder, descriptor, b);
    }
}
