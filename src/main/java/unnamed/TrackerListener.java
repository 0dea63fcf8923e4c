/*
 * Passes Bluetooth dispatcher states on to LocationService. On state 1 it stops the service, but
 * only while the service's running flag is set, so a service that has already stopped is not told
 * to stop again.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.helper.LocationService;

/**
 * LocationService's ear on the Bluetooth dispatcher: once Bluetooth is stopped (state 1) the
 * service ends itself.
 */
public final class TrackerListener implements DispatcherStateListener {
    public final LocationService service;

    public TrackerListener(LocationService service) {
        this.service = service;
    }

    @Override
    public void onState(int state) {
        if (state == 1 && this.service.running) {
            this.service.stopSelf();
        }
    }
}
