/*
 * Builds its implementation from the application context rather than the one given, then builds
 * the manager around it. options is not used.
 */
package unnamed;

import android.content.Context;

/**
 * A Play services API client (as GoogleApi): the connection to the API's service and the manager
 * that runs its calls.
 */
public final class PlayApiClient {
    public final ApiClientImpl apiImpl;
    public final ApiManager apiManager;

    public PlayApiClient(Context context, NoApiOptions options) {
        // Using the application context keeps the client from holding on to an activity.
        apiImpl = new ApiClientImpl(context.getApplicationContext());
        apiManager = new ApiManager(apiImpl);
    }
}
