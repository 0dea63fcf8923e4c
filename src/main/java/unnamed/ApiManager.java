/*
 * Posts each pending API call to a main-thread Handler, where ApiClientImpl executes it, and
 * offers a concurrent map of client connections keyed by API key.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the calls of a Play services API client on its handler (as GoogleApiManager), and keeps the
 * connected clients by API key.
 */
public final class ApiManager {
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * ConcurrentHashMap rejects null keys and values with NullPointerException.
     */
    public final Map<ApiKey, ClientConnection> clients = new ConcurrentHashMap<>();
    private final ApiClientImpl client;

    public ApiManager(ApiClientImpl client) {
        this.client = client;
    }

    /** The call runs later on the handler; its result arrives through the pending result. */
    public void enqueue(PendingApiResult result) {
        // post returns at once, so enqueue never blocks. The call always runs on the main thread,
        // whichever thread enqueued it.
        handler.post(() -> client.execute(result));
    }
}
