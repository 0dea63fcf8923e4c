// Stand-in for Play services' fused location provider (absent here): it hands out the positions a test sets.
package stubs.location;

import android.app.PendingIntent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.DeviceOrientationListener;
import com.google.android.gms.location.DeviceOrientationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * A fused location client: listeners registered with requestLocationUpdates hear each position set
 * with setLocation, on their looper; getLastLocation answers the last one set (null before).
 */
public final class StandInFusedLocation implements FusedLocationProviderClient {
    public final Map<LocationListener, Looper> listeners = new LinkedHashMap<>();
    public LocationRequest request;
    public Location last;

    /**
     * Every registered listener gets each position set here, whatever interval or priority its
     * request asked for, whereas the real client paces its updates by the request.
     */
    public void setLocation(Location location) {
        this.last = location;
        for (Map.Entry<LocationListener, Looper> entry : listeners.entrySet()) {
            new Handler(entry.getValue()).post(() -> entry.getKey().onLocationChanged(location));
        }
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) {
        this.request = request;
        listeners.put(listener, looper);
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> removeLocationUpdates(LocationListener listener) {
        listeners.remove(listener);
        return Tasks.forResult(null);
    }

    @Override
    public Task<Location> getLastLocation() {
        return Tasks.forResult(last);
    }

    @Override
    public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
        // Null here, where the real client gives its API key.
        return null;
    }

    /**
     * Tasks built here fail with UnsupportedOperationException, where the real client carries out
     * the call.
     */
    private static <T> Task<T> unsupported() {
        return Tasks.forException(new UnsupportedOperationException("not offered by the stand-in"));
    }

    /**
     * The request's limits, such as its maximum age, are ignored: the last position set is always
     * the answer.
     */
    @Override
    public Task<Location> getLastLocation(LastLocationRequest request) {
        return getLastLocation();
    }

    @Override
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        return unsupported();
    }

    @Override
    public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) {
        return unsupported();
    }

    @Override
    public Task<LocationAvailability> getLocationAvailability() {
        return unsupported();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationListener listener) {
        return unsupported();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        return unsupported();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationCallback callback) {
        return unsupported();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) {
        return unsupported();
    }

    @Override
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return unsupported();
    }

    @Override
    public Task<Void> removeLocationUpdates(PendingIntent intent) {
        return unsupported();
    }

    @Override
    public Task<Void> flushLocations() {
        return unsupported();
    }

    @Override
    public Task<Void> setMockMode(boolean mockMode) {
        return unsupported();
    }

    @Override
    public Task<Void> setMockLocation(Location location) {
        return unsupported();
    }

    @Override
    public Task<Void> requestDeviceOrientationUpdates(DeviceOrientationRequest request, Executor executor, DeviceOrientationListener listener) {
        return unsupported();
    }

    @Override
    public Task<Void> requestDeviceOrientationUpdates(DeviceOrientationRequest request, DeviceOrientationListener listener, Looper looper) {
        return unsupported();
    }

    @Override
    public Task<Void> removeDeviceOrientationUpdates(DeviceOrientationListener listener) {
        return unsupported();
    }
}
