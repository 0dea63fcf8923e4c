/*
 * Client-side binder proxy for a remote IBundleReceiver. sendBundle obtains a parcel from
 * BinderBase, writes the bundle into it and transacts it as call code 1.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class BundleReceiverProxy extends BinderBase implements BundleReceiver {
    public BundleReceiverProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IBundleReceiver", (byte) 7);
    }

    @Override
    public final void sendBundle(Bundle bundle) {
        Parcel obtainAndWriteInterfaceToken = obtainParcel();
        ParcelUtils.writeBundle(obtainAndWriteInterfaceToken, bundle);
        transact(obtainAndWriteInterfaceToken, 1);
    }
}
