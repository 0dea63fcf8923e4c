// Stand-in for the Play service behind the grid's licence check (absent here): every call fails as when the service is missing.
package unnamed;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;

/**
 * The client's connection to its service. The call cannot connect: the failure is Play services'
 * own error when they are missing, disabled or out of date, else API_UNAVAILABLE; the call then
 * fails with that connection's status, as the library fails it.
 */
public final class ApiClientImpl {
    private final Context context;

    public ApiClientImpl(Context context) {
        this.context = context;
    }

    public void execute(PendingApiResult result) {
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        ConnectionResult connection = new ConnectionResult(code != ConnectionResult.SUCCESS ? code : ConnectionResult.API_UNAVAILABLE);
        result.forceFailureUnlessReady(new Status(connection,
                "API is not available on this device. Connection failed with: " + connection));
    }
}
