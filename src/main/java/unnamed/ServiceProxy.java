/*
 * Client-side binder proxy that delivers a list by writing it into a parcel from obtainData and
 * handing the parcel to sendData.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public final class ServiceProxy extends BinderBase implements ListListener {
    @Override
    public final void deliver(List list) throws RemoteException {
        Parcel parcel = obtainData();
        // writeTypedList needs the list's elements to be Parcelable.
        parcel.writeTypedList(list);
        sendData(parcel);
    }

    public ServiceProxy(IBinder iBinder, String str, byte b) {
        super(iBinder, str, b);
    }
}
