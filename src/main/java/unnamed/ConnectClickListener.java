/*
 * Handles the connect screen's clicks by kind. Wi-Fi settings, location permission requests and
 * Bluetooth actions go to the activity, and kind 5 saves the typed password and connects. The
 * first constructor fills only activity and kind. The second fixes kind to 5 and fills the dialog
 * fields, so each kind reads only the fields its constructor set.
 */
package unnamed;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * Click handlers of the connect screen, chosen by kind: 0 the current Wi-Fi line, 1 the button
 * that asks for the location permission the search needs, 2 the button that opens the Wi-Fi
 * settings, 3 "connect Wi-Fi" over Bluetooth, 4 "send location" over Bluetooth (location request
 * code 34), 5 the OK button of the Wi-Fi password dialog.
 */
public final class ConnectClickListener implements View.OnClickListener {
    public final byte kind;
    public final ConnectActivity activity;
    public final WifiScanListener listener;
    public final EditText passwordText;
    public final StillSizeSettings settings;
    public final String ssid;
    public final String capabilities;
    public final Dialog dialog;

    /**
     * Used for kinds 0 to 4, which read only activity. The dialog fields stay null, and only the
     * default branch reads them.
     */
    public ConnectClickListener(ConnectActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.listener = null;
        this.passwordText = null;
        this.settings = null;
        this.ssid = null;
        this.capabilities = null;
        this.dialog = null;
    }

    /**
     * Builds the kind 5 listener; the default branch reads all six of these values.
     */
    public ConnectClickListener(WifiScanListener listener, EditText passwordText, StillSizeSettings settings,
                                String ssid, String capabilities, Dialog dialog) {
        this.kind = 5;
        this.activity = null;
        this.listener = listener;
        this.passwordText = passwordText;
        this.settings = settings;
        this.ssid = ssid;
        this.capabilities = capabilities;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
            case 2:
                // Kinds 0 and 2 do the same thing and differ only in the tracked label, txt_wifi
                // or fab_open_wifi.
                activity.app.logTrackEvent("Connect", kind == 0 ? "txt_wifi" : "fab_open_wifi");
                activity.openWifiSettings();
                return;
            case 1:
                activity.app.logTrackEvent("Connect", "fab_reveal_wifi");
                // Fine and coarse location are asked for together under request code 32. The
                // answer returns to the activity's permission callback with that code.
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 32);
                return;
            case 3:
                activity.enableWifiForBluetooth();
                return;
            case 4:
                activity.app.logTrackEvent("Bluetooth", "bt_send_location");
                // Same permissions as kind 1, but under code 34, so the activity's callback can
                // tell the two requests apart.
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 34);
                return;
            default: {
                // The typed password is kept under "pwd_" + SSID for the next time.
                String password = passwordText.getText().toString();
                // The password is stored before connecting, so it is kept even if the connection
                // then fails.
                settings.putString("pwd_" + ssid, password);
                dialog.dismiss();
                // connect gets the password just typed, together with the network's SSID and
                // capabilities.
                listener.connect(password, ssid, capabilities);
            }
        }
    }
}
