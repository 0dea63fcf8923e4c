package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzoq;

public interface MeasurementEventListener
extends IInterface {
    public void onEvent(zzoq event) throws RemoteException;
}
