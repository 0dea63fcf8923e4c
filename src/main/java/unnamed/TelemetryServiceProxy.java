/*
 * Holds the remote binder and descriptor that callers use to build and send parcels; asBinder
 * returns that same binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The client side of the telemetry service: its interface descriptor and the remote binder.
 */
public final class TelemetryServiceProxy implements IInterface {
    public final IBinder remote;
    /**
     * Written as the interface token at the head of each outgoing parcel.
     */
    public final String descriptor;
    public final byte kind;

    public TelemetryServiceProxy(IBinder remote, String descriptor, byte kind) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.kind = kind;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
