/*
 * Wraps a remote IBinder with its interface descriptor and gives subclasses helpers to build
 * request parcels and send them, either waiting for a reply or one-way. Several methods are plain
 * aliases of obtainData and transact. Every send helper recycles the data parcel it is given, so
 * callers must not touch it afterwards, while a reply returned by transact belongs to the caller.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the client-side binder proxies: each call takes a parcel that starts with the
 * interface's descriptor and sends it to the remote binder under a transaction code.
 */
public class BinderBase implements IInterface {
    public final IBinder remote;
    public final String descriptor;
    public final byte kind;

    public BinderBase(IBinder remote, String descriptor, byte kind) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.kind = kind;
    }

    @Override
    public IBinder asBinder() {
        // Returns the wrapped binder, which is what the IInterface contract hands to the
        // framework.
        return remote;
    }

    /**
     * A new parcel with the interface token written first.
     */
    public final Parcel obtainData() {
        Parcel data = Parcel.obtain();
        // The token must come first, because the receiving stub checks it before reading any
        // arguments.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    public final Parcel obtainParcel() {
        return obtainData();
    }

    public final Parcel obtainAndWriteInterfaceToken() {
        return obtainData();
    }

    /**
     * Sends data under the code, reads the remote exception, if any, and returns the reply, which
     * the caller recycles. The data parcel is recycled here.
     */
    public final Parcel transact(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // readException turns an exception written by the remote side into a RuntimeException
            // thrown here, so a remote error never comes back as a normal reply.
            reply.readException();
        } catch (RuntimeException e) {
            // On that path the reply is recycled before rethrowing, since the caller never
            // receives it.
            reply.recycle();
            throw e;
        } finally {
            // Runs on success and failure alike, so the data parcel is always released.
            data.recycle();
        }
        return reply;
    }

    public final Parcel transactAndReply(Parcel data, int code) throws RemoteException {
        return transact(data, code);
    }

    public final Parcel transactAndReadException(Parcel data, int code) throws RemoteException {
        return transact(data, code);
    }

    /**
     * Sends data under the code without waiting for a reply; the data parcel is recycled.
     */
    public final void transactOneWay(Parcel data, int code) throws RemoteException {
        try {
            // FLAG_ONEWAY returns without waiting, so no reply parcel is passed and no remote
            // exception can be read.
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    /**
     * Sends data to an interface with a single call, whose code is the first, 1.
     */
    public final void sendData(Parcel data) throws RemoteException {
        transactOneWay(data, IBinder.FIRST_CALL_TRANSACTION);
    }
}
