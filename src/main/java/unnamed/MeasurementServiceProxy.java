/*
 * Forwards measurement events to a remote service over a binder: each event is written as a
 * parcelable into a new parcel, which the base class's sendData sends.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzno;

public final class MeasurementServiceProxy extends BinderBase implements MeasurementEventListener {

	public MeasurementServiceProxy(IBinder binder, String interfaceToken, byte kind) {
		super(binder, interfaceToken, kind);
	}

	@Override public final void onEvent(zzno event) throws RemoteException {
		Parcel data = obtainParcel();
		ParcelCodec.writeParcelable(data, event);
		sendData(data);
	}
}
