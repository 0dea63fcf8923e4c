/*
 * Binder interface whose single callback delivers a zzno event and may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzno;

public interface MeasurementEventListener
extends IInterface {
    public void onEvent(zzno event) throws RemoteException;
}
