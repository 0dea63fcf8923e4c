/*
 * Holds a Wi-Fi search and the application state object, both fixed at construction. The class
 * itself does nothing with them.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.CCC;

/**
 * A Wi-Fi search together with the application state it refreshes when the network it waited for
 * is lost.
 */
public final class WifiSearchOwner {
    public final WifiDeviceSearch search;
    public final CCC state;

    public WifiSearchOwner(WifiDeviceSearch search, CCC state) {
        this.search = search;
        this.state = state;
    }
}
