/*
 * Proxy that turns each MeasurementServiceApi call into a Binder transaction to a remote
 * measurement service. Each method gets a data parcel from obtainData, writes its arguments in a
 * fixed order and sends them with a numeric transaction code. Methods with a result use transact,
 * decode the reply parcel and then recycle it. Methods without one use transactOneWay and read
 * nothing back. The remote side reads arguments by position, so the write order and codes must
 * match the interface named in the constructor.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzaf;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzam;
import com.google.android.gms.measurement.internal.zzba;
import com.google.android.gms.measurement.internal.zznm;
import com.google.android.gms.measurement.internal.zzok;
import com.google.android.gms.measurement.internal.zzt;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy2 extends BinderBase implements MeasurementServiceApi
{
    public MeasurementServiceProxy2(final IBinder binder) {
        // The descriptor string names the remote interface; the byte argument is passed through to
        // BinderBase unchanged.
        super(binder, "com.google.android.gms.measurement.internal.IMeasurementService", (byte)7);
    }

    @Override
    public final List getUserProperties(final String s, final String s2, final boolean b, final zzt appInfo) throws RemoteException {
        final Parcel data = obtainData();
        data.writeString(s);
        data.writeString(s2);
        final ClassLoader loader = ParcelHelper.classLoader;
        data.writeInt(b ? 1 : 0);
        ParcelHelper.writeParcelable(data, appInfo);
        final Parcel reply = transact(data, 14);
        final ArrayList<zzok> typedArrayList;
        typedArrayList = reply.createTypedArrayList(zzok.CREATOR);
        // The reply is recycled only after the list has been read out of it; recycling it earlier
        // would hand back a parcel still being read.
        reply.recycle();
        return (List)typedArrayList;
    }

    @Override
    public final byte[] getEventBytes(final zzba event, final String s) throws RemoteException {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, event);
        data.writeString(s);
        final Parcel reply = transact(data, 9);
        final byte[] byteArray = reply.createByteArray();
        reply.recycle();
        return byteArray;
    }

    @Override
    public final void resetData(final zzt appInfo) {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appInfo);
        transactOneWay(data, 25);
    }

    @Override
    public final void logEvent(final zzba event, final zzt appInfo) {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, event);
        ParcelHelper.writeParcelable(data, appInfo);
        transactOneWay(data, 1);
    }

    @Override
    public final String getAppInstanceId(final zzt appInfo) throws RemoteException {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appInfo);
        final Parcel reply = transact(data, 11);
        final String string = reply.readString();
        reply.recycle();
        return string;
    }

    @Override
    public final List getConditionalUserProperties(final String s, final String s2, final zzt appInfo) throws RemoteException {
        final Parcel data = obtainData();
        data.writeString(s);
        data.writeString(s2);
        ParcelHelper.writeParcelable(data, appInfo);
        final Parcel reply = transact(data, 16);
        final ArrayList<zzah> typedArrayList = reply.createTypedArrayList(zzah.CREATOR);
        reply.recycle();
        return (List)typedArrayList;
    }

    @Override
    public final void initialize(final zzt appInfo) {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appInfo);
        transactOneWay(data, 20);
    }

    @Override
    public final void endSession(final zzt appInfo) {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appInfo);
        transactOneWay(data, 6);
    }

    @Override
    public final void disableAnalytics(final zzt appInfo) {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appInfo);
        transactOneWay(data, 26);
    }

    @Override
    public final void registerEventListener(final zzt appInfo, final zzaf options) {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appInfo);
        ParcelHelper.writeParcelable(data, options);
        transactOneWay(data, 30);
    }

    @Override
    public final List getUserPropertiesByName(final String s, final String s2, final String s3, final boolean b) throws RemoteException {
        final Parcel data = obtainData();
        data.writeString((String)null);
        data.writeString(s2);
        data.writeString(s3);
        final ClassLoader loader = ParcelHelper.classLoader;
        data.writeInt(b ? 1 : 0);
        final Parcel reply = transact(data, 15);
        final ArrayList<zzok> typedArrayList = reply.createTypedArrayList(zzok.CREATOR);
        reply.recycle();
        return (List)typedArrayList;
    }

    @Override
    public final void setConditionalUserProperty(final zzah conditionalProperty, final zzt appInfo) {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, conditionalProperty);
        ParcelHelper.writeParcelable(data, appInfo);
        transactOneWay(data, 12);
    }

    @Override
    public final void performActionWithCallback(final zzt appInfo, final Bundle bundle, final ActionCallback callback) {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appInfo);
        ParcelHelper.writeParcelable(data, bundle);
        // The callback goes into the parcel as a binder, so the service holds a reference it can
        // call later, after this one-way call has returned.
        ParcelHelper.writeStrongInterface(data, callback);
        transactOneWay(data, 31);
    }

    @Override
    public final void setUserProperty(final zzok userProperty, final zzt appInfo) {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, userProperty);
        ParcelHelper.writeParcelable(data, appInfo);
        transactOneWay(data, 2);
    }

    @Override
    public final void setEventCallback(final zzt appInfo, final zznm request, final EventCallback callback) {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appInfo);
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeStrongInterface(data, callback);
        transactOneWay(data, 29);
    }

    @Override
    public final zzam getAppInstanceStatus(final zzt appInfo) throws RemoteException {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appInfo);
        final Parcel reply = transact(data, 21);
        // The single result object is read with zzam.CREATOR before the reply is recycled.
        final zzam status = (zzam)ParcelHelper.readParcelable(reply, zzam.CREATOR);
        reply.recycle();
        return status;
    }

    @Override
    public final void setDefaultEventParameters(final Bundle bundle, final zzt appInfo) {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, bundle);
        ParcelHelper.writeParcelable(data, appInfo);
        transactOneWay(data, 19);
    }

    @Override
    public final void logAppEvent(final long value, final String s, final String s2, final String s3) {
        final Parcel data = obtainData();
        data.writeLong(value);
        data.writeString(s);
        data.writeString(s2);
        data.writeString(s3);
        transactOneWay(data, 10);
    }

    @Override
    public final void resetAll(final zzt appInfo) {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appInfo);
        transactOneWay(data, 18);
    }

    @Override
    public final void beginSession(final zzt appInfo) {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appInfo);
        transactOneWay(data, 4);
    }

    @Override
    public final List getConditionalUserPropertiesByName(final String s, final String s2, final String s3) throws RemoteException {
        final Parcel data = obtainData();
        data.writeString((String)null);
        data.writeString(s2);
        data.writeString(s3);
        final Parcel reply = transact(data, 17);
        final ArrayList<zzah> typedArrayList = reply.createTypedArrayList(zzah.CREATOR);
        reply.recycle();
        return (List)typedArrayList;
    }

    @Override
    public final void clearData(final zzt appInfo) {
        final Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appInfo);
        transactOneWay(data, 27);
    }
}
