/*
 * Contract for a client connection that can be failed with a ConnectionResult.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

/**
 * A client's connection to a Play services API.
 */
public interface ClientConnection {
    void failConnection(ConnectionResult connectionResult);
}
