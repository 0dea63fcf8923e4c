/*
 * Follows one requested network for the owner's device search. When the network becomes available,
 * it binds the process to it and records the SSID. On failure or loss, it unregisters itself and
 * hands control back to the search.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkAvailabilityCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager connectivityManager;
    public final WifiSearchOwner owner;
    public final String tag;

    @Override
    public final void onUnavailable() {
        super.onUnavailable();
        // Unregistering ends this request; the search then resumes with filters applied, scheduled
        // with 5000.
        connectivityManager.unregisterNetworkCallback(this);
        WifiDeviceSearch wifiDeviceSearch = owner.search;
        wifiDeviceSearch.ignoreFilters = false;
        wifiDeviceSearch.scheduleSearch(5000);
    }

    @Override
    public final void onAvailable(Network network) {
        WifiDeviceSearch wifiDeviceSearch = owner.search;
        wifiDeviceSearch.callback.log("network_available");
        try {
            ((ConnectivityManager) wifiDeviceSearch.callback.activity.getSystemService("connectivity")).bindProcessToNetwork(network);
        } catch (Exception e) {}
        wifiDeviceSearch.updateSsid(tag);
        wifiDeviceSearch.ignoreFilters = false;
        super.onAvailable(network);
    }

    @Override
    public final void onLost(Network network) {
        super.onLost(network);
        connectivityManager.unregisterNetworkCallback(this);
        WifiDeviceSearch wifiDeviceSearch = owner.search;
        // Recovery is posted to the search's handler rather than run on the callback's thread.
        wifiDeviceSearch.handler.post(new DeferredTask(this, (byte) 17));
    }

    public NetworkAvailabilityCallback(WifiSearchOwner wifiSearchOwner, String ssid, ConnectivityManager cm) {
        tag = ssid;
        connectivityManager = cm;
        owner = wifiSearchOwner;
    }
}
