package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzoq;

public final class MeasurementServiceProxy extends BinderBase implements MeasurementEventListener {

	public MeasurementServiceProxy(IBinder binder, String interfaceToken, byte kind) {
		super(binder, interfaceToken, kind);
	}

	@Override public final void onEvent(zzoq event) throws RemoteException {
		Parcel data = obtainParcel();
		ParcelWriter.writeParcelable(data, event);
		sendParcel(data);
	}
}
