/*
 * Hands a discovered camera to the search's handler as a DispatchRunnable, so the connect step
 * runs on that handler's thread rather than the caller's.
 */
package unnamed;

import java.util.function.Consumer;

/**
 * Takes the first camera the discoveries report and has the search connect to it on the main
 * thread (DispatchRunnable kind 8); a search that found nothing reports null, which is ignored.
 */
public final class ConnectionResultHandler implements Consumer<DiscoveredCamera> {
    public final WifiDeviceSearch search;

    public ConnectionResultHandler(WifiDeviceSearch search) {
        this.search = search;
    }

    @Override
    public void accept(DiscoveredCamera camera) {
        // A camera reported after searching went false is dropped.
        if (camera != null && this.search.searching) {
            this.search.handler.post(new DispatchRunnable(this.search, camera, (byte) 8));
        }
    }
}
