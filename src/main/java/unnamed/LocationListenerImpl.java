package unnamed;

import android.location.Location;

import com.google.android.gms.location.LocationListener;
import com.ralrovik.cameraconnectcast.helper.LocationService;

/**
 * Receives the fused location updates of LocationService and hands each position on.
 */
public final class LocationListenerImpl implements LocationListener {
    public final LocationService service;

    public LocationListenerImpl(LocationService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.service.lastLocation = location;
        this.service.updateLocationNotification(location);
    }
}
