/*
 * Callback that takes the ConnectionResult of a failed Play services connection.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

/**
 * Hears that a connection to a Play services API failed.
 */
public interface ConnectionFailedHandler {
    void handleConnectionFailure(ConnectionResult connectionResult);
}
