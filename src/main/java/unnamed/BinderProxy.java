/*
 * Each call fills a parcel from obtainAndWriteInterfaceToken, sends it through
 * transactAndReadException under code 1 (getService) or 2 (getVersion), reads the reply, and
 * recycles that reply parcel before returning the value.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class BinderProxy extends BinderBase implements VersionedService {
    public BinderProxy(IBinder binder, String descriptor, byte b) {
        super(binder, descriptor, b);
    }

    @Override
    public final RemoteObjectWrapper getService() throws RemoteException {
        Parcel parcel = transactAndReadException(obtainAndWriteInterfaceToken(), 1);
        RemoteObjectWrapper wrapper = RemoteObjectWrapperStub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    @Override
    public final int getVersion() throws RemoteException {
        Parcel parcel = transactAndReadException(obtainAndWriteInterfaceToken(), 2);
        int readInt = parcel.readInt();
        parcel.recycle();
        return readInt;
    }
}
