/*
 * Wraps a binder for the remote ICastDeviceController interface by passing it and the interface
 * descriptor to BinderBase.
 */
package unnamed;

import android.os.IBinder;

public final class CastDeviceControllerProxy extends BinderBase
{

    public CastDeviceControllerProxy(IBinder ibinder)
    {
        super(ibinder, "com.google.android.gms.cast.internal.ICastDeviceController", (byte)1);
    }
}
