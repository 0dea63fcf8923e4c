/*
 * Builds an outgoing Bundle for a remote map view delegate and sends it as call code 3.
 * ParcelHelpers.copyBundle is applied to the host's bundle and a fresh Bundle, and a "MapOptions"
 * parcelable is added when the owner fragment's bundle holds one. The result is written into a
 * Parcel from the delegate, and after the call the fresh bundle is copied back into the host's
 * bundle. A RemoteException is handed to RemoteErrors.rethrow.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Objects;

public final class MapOptionsSaver implements PendingMapTask {
    public final Bundle bundle;
    public final LifecycleHost host;

    public MapOptionsSaver(LifecycleHost host, Bundle bundle) {
        this.bundle = bundle;
        // host is required, but bundle is not checked for null here.
        Objects.requireNonNull(host);
        this.host = host;
    }
    @Override
    public final int getVersion() {
        return 1;
    }
    @Override
    public final void saveMapOptions() {
        LifecycleHost current = this.host;
        Bundle incomingState = this.bundle;
        StillSizeSettings settings = (StillSizeSettings) current.owner;

        try {
            Bundle outState = new Bundle();
            ParcelHelpers.copyBundle(incomingState, outState);
            androidx.fragment.app.b fragment = (androidx.fragment.app.b) settings.fragment;
            Bundle fragmentState = fragment.p;
            // The key is added only when the fragment's bundle exists and holds it, so a missing
            // entry leaves the outgoing bundle without "MapOptions".
            if (fragmentState != null && fragmentState.containsKey("MapOptions")) {
                Parcelable parcelable = fragmentState.getParcelable("MapOptions");
                ParcelHelpers.putParcelable(outState, "MapOptions", parcelable);
            }

            MapViewDelegate delegate = (MapViewDelegate) settings.mapDelegate;
            Parcel data;
            data = delegate.obtainParcel();
            ParcelBundles.writeBundle(data, outState);
            delegate.call(data, 3);
            // This runs only after delegate.call returns without an exception, and it passes the
            // two bundles to copyBundle in reverse order to the earlier call.
            ParcelHelpers.copyBundle(outState, incomingState);
        } catch (RemoteException e) {
            RemoteErrors.rethrow(e);
        }
    }
}
