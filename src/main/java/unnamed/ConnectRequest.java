/*
 * Bundles the activity, its WifiManager and the wifiWasOff flag into one immutable value, so a
 * single object carries everything a join attempt needs; it has no behaviour of its own.
 */
package unnamed;

import android.net.wifi.WifiManager;

import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * A request to join the camera's Wi-Fi once Bluetooth delivered its name and password.
 * wifiWasOff is set when Wi-Fi had to be switched on first, so joining waits a little longer.
 */
public final class ConnectRequest {
    public final ConnectActivity activity;
    public final WifiManager wifiManager;
    public final boolean wifiWasOff;

    public ConnectRequest(ConnectActivity activity, WifiManager wifiManager, boolean wifiWasOff) {
        this.activity = activity;
        this.wifiManager = wifiManager;
        this.wifiWasOff = wifiWasOff;
    }
}
