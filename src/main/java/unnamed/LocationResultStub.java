package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.location.zzk;

/**
 * Binder the location service calls back with the status of a request (onResult) or when the
 * request is dropped (onReset).
 */
public abstract class LocationResultStub extends Binder implements IInterface {
    public abstract void onResult(zzk result);

    public abstract void onReset();

    @Override
    public IBinder asBinder() {
        return this;
    }
}
