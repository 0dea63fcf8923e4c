/*
 * Callback for a Wi-Fi network request. When the network becomes available, it binds the whole
 * process to it. Then, on the handler, it logs the event and can start the automatic search
 * through the activity's radio button. If the request fails, it unregisters itself and logs that
 * instead. The ssid is only used in the log events.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;

import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * The answer to the request to join a camera's Wi-Fi (API 29 and up). Once the network is there
 * the app's traffic is bound to it; with searchAfter the automatic camera search then starts on
 * it. It fires once.
 */
public final class NetworkCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectActivity activity;
    public final Handler handler;
    public final ConnectivityManager connectivityManager;
    public final String ssid;
    public final boolean searchAfter;

    public NetworkCallback(ConnectActivity activity, Handler handler, ConnectivityManager connectivityManager,
                           String ssid, boolean searchAfter) {
        this.activity = activity;
        this.handler = handler;
        this.connectivityManager = connectivityManager;
        this.ssid = ssid;
        this.searchAfter = searchAfter;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        try {
            // Binding runs on the callback thread before the post, so the search started below
            // already finds the process bound.
            connectivityManager.bindProcessToNetwork(network);
        } catch (Exception e) {
            // the search binds the Wi-Fi network itself as well
        }
        handler.post(() -> {
            activity.app.logInfoEvent("network_available", ssid);
            // The activity may have finished while the request was pending; checking the button
            // and calling its click handler starts the search as a tap would.
            if (searchAfter && !activity.isFinishing() && activity.radioAutomatic != null) {
                activity.radioAutomatic.setChecked(true);
                activity.onRadioButtonClicked(activity.radioAutomatic);
            }
        });
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();
        connectivityManager.unregisterNetworkCallback(this);
        handler.post(() -> activity.app.logInfoEvent("network_unavailable", ssid));
    }
}
