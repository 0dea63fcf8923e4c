/*
 * Client-side binder proxy that turns each call into a single transaction on the remote binder.
 * Each method fills a data parcel from obtainData in a fixed field order: usually a leading int,
 * then strings, then Bundles. The remote side must read the fields in exactly that order. Most
 * methods pass the parcel and a transaction code to transactAndReply, read one value from the
 * reply and then recycle it. sendBundleWithCallback instead calls transact directly and returns
 * nothing.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public final class BundleServiceProxy extends BinderBase implements BundleService {
    public BundleServiceProxy(IBinder iBinder, String str, byte b) {
        super(iBinder, str, b);
    }

    /**
     * Sends the caller's int, two strings and a Bundle under transaction code 10, and returns the
     * int the reply carries. The Bundle must be non-null, because writeToParcel is called on it
     * directly.
     */
    public final int sendIntCommand(int i, String str, String str2, Bundle bundle) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(i);
        data.writeString(str);
        data.writeString(str2);
        int i2 = ParcelUtil.DEFAULT_FLAGS;
        // The 1 written before each Bundle is the presence marker used by the standard AIDL parcel
        // layout ahead of a parcelable.
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
        Parcel reply = transactAndReply(data, 10);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    /**
     * Same layout as sendIntCommand, but the leading int is fixed at 9, the code is 902 and a
     * Bundle is read back.
     */
    public final Bundle requestBundle(String str, String str2, Bundle bundle) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(9);
        data.writeString(str);
        data.writeString(str2);
        int i = ParcelUtil.DEFAULT_FLAGS;
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
        Parcel reply = transactAndReply(data, 902);
        Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
        Bundle bundle2 = (Bundle) ParcelUtil.readParcelable(reply);
        reply.recycle();
        return bundle2;
    }

    /**
     * Writes the fixed int 3, three strings and a trailing null string, with no Bundle, under code
     * 3.
     */
    public final Bundle fetchBundle(String str, String str2, String str3) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(3);
        data.writeString(str);
        data.writeString(str2);
        data.writeString(str3);
        data.writeString(null);
        Parcel reply = transactAndReply(data, 3);
        Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
        Bundle bundle = (Bundle) ParcelUtil.readParcelable(reply);
        reply.recycle();
        return bundle;
    }

    /**
     * Same layout as fetchBundle plus a Bundle after the null string, with a caller-chosen leading
     * int and code 8.
     */
    public final Bundle sendBundleCommand(int i, String str, String str2, String str3, Bundle bundle) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(i);
        data.writeString(str);
        data.writeString(str2);
        data.writeString(str3);
        data.writeString(null);
        int i2 = ParcelUtil.DEFAULT_FLAGS;
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
        Parcel reply = transactAndReply(data, 8);
        Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
        Bundle bundle2 = (Bundle) ParcelUtil.readParcelable(reply);
        reply.recycle();
        return bundle2;
    }

    /**
     * Differs from fetchBundle only in leaving out the trailing null string and in using code 4.
     */
    public final Bundle queryBundle(String str, String str2, String str3) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(3);
        data.writeString(str);
        data.writeString(str2);
        data.writeString(str3);
        Parcel reply = transactAndReply(data, 4);
        Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
        Bundle bundle = (Bundle) ParcelUtil.readParcelable(reply);
        reply.recycle();
        return bundle;
    }

    public final Bundle submitBundle(int i, String str, String str2, String str3, Bundle bundle) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(i);
        data.writeString(str);
        data.writeString(str2);
        data.writeString(str3);
        int i2 = ParcelUtil.DEFAULT_FLAGS;
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
        Parcel reply = transactAndReply(data, 11);
        Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
        Bundle bundle2 = (Bundle) ParcelUtil.readParcelable(reply);
        reply.recycle();
        return bundle2;
    }

    /**
     * Writes two Bundles in argument order, each with its own marker, under code 901.
     */
    public final Bundle exchangeBundles(int i, String str, String str2, Bundle bundle, Bundle bundle2) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(i);
        data.writeString(str);
        data.writeString(str2);
        int i2 = ParcelUtil.DEFAULT_FLAGS;
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
        data.writeInt(1);
        bundle2.writeToParcel(data, 0);
        Parcel reply = transactAndReply(data, 901);
        Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
        Bundle bundle3 = (Bundle) ParcelUtil.readParcelable(reply);
        reply.recycle();
        return bundle3;
    }

    /**
     * Writes the fixed int 12, a string, the Bundle and the callback as a strong binder, then
     * transacts code 1201 with flags 0, which makes it a blocking two-way call.
     */
    public final void sendBundleWithCallback(String str, Bundle bundle, BundleCallback callback) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(12);
        data.writeString(str);
        int i = ParcelUtil.DEFAULT_FLAGS;
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
        data.writeStrongBinder(callback);
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(1201, data, reply, 0);
            // readException rethrows any exception the remote side wrote into the reply. The
            // finally block recycles both parcels even then.
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
