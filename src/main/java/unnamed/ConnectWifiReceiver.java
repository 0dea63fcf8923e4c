/*
 * Waits for a network-state broadcast saying Wi-Fi is connected to one target SSID, then
 * unregisters itself and posts a follow-up task to the handler one second later. The searchAfter
 * choice made at construction decides which flag that task receives. The receiver must be
 * registered on the same activity it was given, because it unregisters itself through that
 * activity.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.ralrovik.cameraconnectcast.ConnectActivity;

public final class ConnectWifiReceiver extends BroadcastReceiver {

    public final ProgressDialog progressDialog;
    public final Handler handler;
    public final String targetSsid;
    public final WifiManager wifiManager;
    public final boolean searchAfter;
    public final ConnectActivity activity;

    public ConnectWifiReceiver(ConnectActivity activity, WifiManager wifiManager, String targetSsid, boolean searchAfter, Handler handler, ProgressDialog progressDialog) {
        this.wifiManager = wifiManager;
        this.targetSsid = targetSsid;
        this.searchAfter = searchAfter;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The NetworkInfo is read from the broadcast's "networkInfo" extra; when the extra is
        // absent the value is null and the next check drops the broadcast.
        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
        // Disconnects and other connection types are ignored.
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            // getSSID reports the name wrapped in double quotes, so every quote character is
            // stripped before comparing; for example "\"Cam\"" becomes Cam and then matches a
            // targetSsid of Cam.
            String cleanSSID = this.wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
            // A connection to any other SSID leaves the receiver registered, so it keeps waiting
            // for the target.
            if (cleanSSID.equals(this.targetSsid)) {
                // Unregistering before posting stops later connected broadcasts for the same
                // network from scheduling a second task; Android throws IllegalArgumentException
                // if this receiver was not registered on this activity.
                this.activity.unregisterReceiver(this);
                if (this.searchAfter) {
                    // Runs one second later. The byte flag is 0 when searchAfter is set and 1
                    // otherwise.
                    this.handler.postDelayed(new ConnectDismissTask(this, this.progressDialog, (byte) 0), 1000L);
                } else {
                    this.handler.postDelayed(new ConnectDismissTask(this, this.progressDialog, (byte) 1), 1000L);
                }
            }
        }
    }
}
