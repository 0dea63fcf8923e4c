package unnamed;

import android.net.wifi.WifiManager;

import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * A request to join the camera's Wi-Fi once Bluetooth delivered its name and password.
 * autoConnect is set when Wi-Fi had to be switched on first, so joining waits a little longer.
 */
public final class ConnectRequest {
    public final ConnectActivity activity;
    public final WifiManager wifiManager;
    public final boolean autoConnect;

    public ConnectRequest(ConnectActivity activity, WifiManager wifiManager, boolean autoConnect) {
        this.activity = activity;
        this.wifiManager = wifiManager;
        this.autoConnect = autoConnect;
    }
}
