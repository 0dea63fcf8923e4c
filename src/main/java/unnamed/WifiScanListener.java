/*
 * Joins a network picked from a Wi-Fi scan by handing its name and the typed password, together
 * with the system WifiManager, to the connect activity reached through the search's callback.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * A network the Wi-Fi scan found: joining it (with the password typed into the password dialog,
 * empty for an open network) lets the camera search go on there.
 */
public final class WifiScanListener {
    public final WifiDeviceSearch search;

    public WifiScanListener(WifiDeviceSearch search) {
        this.search = search;
    }

    public void connect(String password, String ssid, String capabilities) {
        ConnectActivity activity = search.callback.activity;
        // The WifiManager is taken from the application context, which is not bound to the
        // activity's lifetime.
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        activity.connectToSsid(ssid, password, wifiManager, false, true);
    }
}
